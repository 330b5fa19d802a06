/*
 * Binds reserved ride services to list rows and wires up each row's actions: opening the origin or
 * destination in a map app, calling the driver, changing the service time and cancelling the
 * service. onBindViewHolder reads one DataModelService from the shared list and fills the
 * viewholder. The button callbacks send requests through the single ApiService made in the
 * constructor and report the outcome with toasts. A successful time change writes the new time
 * into the same model object. A successful cancel removes that object from the list through
 * removeAt, so the list passed in is edited in place.
 */
package com.galvotor.samtaxiuser.Service.Adapters;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.SpinKitView;
import com.galvotor.samtaxiuser.Action.ActionClass;
import com.galvotor.samtaxiuser.Action.SetPermission;
import com.galvotor.samtaxiuser.Action.ShowAlert;
import com.galvotor.samtaxiuser.R;
import com.galvotor.samtaxiuser.Service.ApiService;
import com.galvotor.samtaxiuser.Service.DataModelService;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ReserveServiceAdapter extends RecyclerView.Adapter<ReserveServiceAdapter.viewholder> {
    /**
     * Backing list read by getItemCount and onBindViewHolder. The constructor keeps the caller's
     * reference, so removeAt shrinks the caller's list as well.
     */
    List<DataModelService> dataModelListServices;
    Context context;
    ApiService apiService;

    public ReserveServiceAdapter(Context context, List<DataModelService> dataModelListServices) {
        this.context = context;
        this.dataModelListServices = dataModelListServices;
        // One ApiService instance serves the time-change and cancel requests of every row.
        apiService = new ApiService(context);
    }


    @Override
    public ReserveServiceAdapter.viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_service, parent, false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(ReserveServiceAdapter.viewholder holder, int position) {
        DataModelService dataModelListService = dataModelListServices.get(position);


        holder.tv_origin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The coordinates are read when the tap happens, not at bind time. A latitude of
                // exactly 0 counts as no location set; the longitude is not checked. For example,
                // latitude 35.7 and longitude 51.4 build geo:35.7,51.4?q=35.7,51.4, which centres
                // the map on that point and drops a marker there.
                double lat_origin = dataModelListService.getLat_origin();
                double lng_origin = dataModelListService.getLng_origin();
                if (lat_origin != 0) {
                    Uri gmmIntentUri = Uri.parse("geo:" + lat_origin + "," + lng_origin + "?q=" + lat_origin + "," + lng_origin);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // NEW_TASK lets startActivity work even when the context is not an Activity.
                    mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mapIntent);
                } else {
                    ActionClass.CustomToast(context, "برای این مبدا لوکیشن ست نشده است");
                }
            }
        });


        // Maps the service type code to its label. Codes 0 to 3 each have one label, and any other
        // code leaves the text unchanged. The type must be non-null, since equals is called on it.
        if (dataModelListService.getType_service().equals("0")) {
            holder.tv_type_service.setText("دراختیار");
        }
        if (dataModelListService.getType_service().equals("1")) {
            holder.tv_type_service.setText("مقصدی");
        }
        if (dataModelListService.getType_service().equals("2")) {
            holder.tv_type_service.setText("برون شهری");
        }
        if (dataModelListService.getType_service().equals("3")) {
            holder.tv_type_service.setText("برون شهری-دراختیار");
        }

        // Only type "1" gets the destination map link and the change-time card. For other types
        // the card is hidden, as the layout has it.
        holder.card_change_time.setVisibility(View.GONE);
        if (dataModelListService.getType_service().equals("1")) {
            holder.card_change_time.setVisibility(View.VISIBLE);
            // The destination tap listener is set only in this branch. For other types, this
            // method attaches none.
            holder.tv_destination.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    double lat_destination = dataModelListService.getLat_des();
                    double lng_destination = dataModelListService.getLng_des();
                    // Uses the same rule as the origin: a latitude of 0 means no destination
                    // location is stored.
                    if (lat_destination != 0) {
                        Uri gmmIntentUri = Uri.parse("geo:" + lat_destination + "," + lng_destination + "?q=" + lat_destination + "," + lng_destination);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mapIntent);
                    } else {
                        ActionClass.CustomToast(context, "برای این مقصد لوکیشن ست نشده است");
                    }
                }
            });


            // The dialog opens with the service's current time. The data string passed back to
            // linear_right is the time the user picked, and it is sent to the server unchanged
            // along with the service id.
            holder.card_change_time.setOnClickListener(view -> new ShowAlert(context).AlertChangeTime(dataModelListService.getTime_service(), new ShowAlert.ClickOfAlert() {
                @Override
                public void linear_right(Dialog dialog, LinearLayout linear_show_btn, LinearLayout linear_show_progress, String data) {
                    apiService.ChangeTimeService(dataModelListService.getId(), data, new ApiService.ResponseStringService() {
                        @Override
                        public void Success() {
                            // On success the dialog closes and the button panel is restored. The
                            // new time is stored on the model so the next dialog for this row
                            // starts from it. No view is rebound, since onBindViewHolder shows no
                            // time field.
                            dialog.dismiss();
                            linear_show_progress.setVisibility(View.GONE);
                            linear_show_btn.setVisibility(View.VISIBLE);
                            dataModelListService.setTime_service(data);
                            ActionClass.CustomToast(context, "ساعت سرویس با موفقیت تغییر یافت");

                        }

                        @Override
                        public void Error() {
                            // On failure the dialog stays open with its buttons back, so the user
                            // can send again.
                            linear_show_progress.setVisibility(View.GONE);
                            linear_show_btn.setVisibility(View.VISIBLE);
                            ActionClass.CustomToast(context, "خطا در ثبت تغییرات مجدد تلاش فرمایید");

                        }
                    });
                }

                @Override
                public void linear_left(Dialog dialog) {
                    dialog.dismiss();
                }
            }));
        }


        // The date passes through ActionClass.SetNumberFa before display. Day, origin and
        // destination are shown as stored.
        holder.tv_date_service.setText(ActionClass.SetNumberFa(dataModelListService.getDate_service()));
        holder.tv_day_farsi.setText(dataModelListService.getDay_farsi());
        holder.tv_origin.setText(dataModelListService.getOrigin());
        holder.tv_destination.setText(dataModelListService.getDestination());

        // Every row in this list is in the reserved state, so the status-change area is hidden and
        // the status line is fixed text.
        holder.rel_change_status.setVisibility(View.GONE);
        holder.tv_status_service.setText("وضعیت سرویس : رزرو شده");


        // A null driver means none is assigned yet. Both driver texts then get a fixed placeholder
        // and the call card is hidden.
        if (dataModelListService.getDriver() != null) {
            holder.card_call_driver.setVisibility(View.VISIBLE);
            holder.tv_driver_car.setText(dataModelListService.getDriver().getCar_type() + " " + dataModelListService.getDriver().getCar_color());
            holder.tv_driver_name.setText(dataModelListService.getDriver().getName());


            // With no picture object, no image load starts. Otherwise the medium-size path is
            // appended to the server base, and a person icon shows until the image arrives.
            if (dataModelListService.getDriver().getDriverPic() != null) {
                Glide.with(context)
                        .load("http://app-server.example/" + dataModelListService.getDriver().getDriverPic().getIndexArray().getMedium())
                        .centerCrop()
                        .placeholder(R.drawable.ic_person)
                        .into(holder.driver_pic);
            }


            holder.card_call_driver.setOnClickListener(view -> {
                // The call is placed only when SetPermission.CheckPermission reports CALL_PHONE as
                // allowed. ACTION_CALL dials the driver's mobile directly instead of opening the
                // dialer.
                if (SetPermission.CheckPermission(context, Manifest.permission.CALL_PHONE)) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + dataModelListService.getDriver().getMobile()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

        } else {
            holder.tv_driver_car.setText("نامشخص");
            holder.card_call_driver.setVisibility(View.GONE);
            holder.tv_driver_name.setText("نامشخص");
        }


        //cancel_service
        holder.card_cancel_service.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Cancelling needs a long press. The dialog passes back the notes the user typed,
                // and these go to the server with the service id.
                new ShowAlert(context).AlertCancelService(new ShowAlert.ClickOfAlert() {
                    @Override
                    public void linear_right(Dialog dialog, LinearLayout linear_show_btn,
                                             LinearLayout linear_show_progress, String notes) {

                        apiService.CancelService(dataModelListService.getId(), notes, new ApiService.ResponseStringService() {
                            @Override
                            public void Success() {
                                // The dialog is dismissed before the row is removed, so its
                                // progress panel is not reset.
                                dialog.dismiss();
                                ActionClass.CustomToast(context, "سرویس با موفقیت کنسل شد!");

                                // The position is read when the request succeeds, not at bind
                                // time, because earlier removals may have shifted this row, and
                                // from the list, because the holder may show another row by now.
                                removeAt(dataModelListServices.indexOf(dataModelListService));
                            }

                            @Override
                            public void Error() {
                                // The dialog stays open with its buttons restored so the user can
                                // retry the cancel.
                                linear_show_progress.setVisibility(View.GONE);
                                linear_show_btn.setVisibility(View.VISIBLE);
                                ActionClass.CustomToast(context, "خطا در کنسل کردن سرویس مجدد تلاش فرمایید");

                            }
                        });

                    }

                    @Override
                    public void linear_left(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });


    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position. onCreateViewHolder ignores the type and inflates the same layout every time.
        return position;
    }

    /**
     * Deletes the item from the list first, then announces the removal, then rebinds rows from
     * that position on so they match the shifted list. For example, with 5 rows, removeAt(1)
     * leaves 4 and calls notifyItemRangeChanged(1, 4). The position must be a valid index of the
     * list.
     */
    public void removeAt(int position) {
        dataModelListServices.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, dataModelListServices.size());
    }

    @Override
    public int getItemCount() {
        return dataModelListServices.size();
    }


    /**
     * Holds a row's views, looked up once when the row is created so that each bind does not
     * search the layout again.
     */
    public class viewholder extends RecyclerView.ViewHolder {
        CircleImageView driver_pic;
        TextView tv_driver_name,
                tv_status_service,
                tv_driver_car,
                tv_date_service,
                tv_day_farsi,
                tv_type_service,
                tv_origin,
                tv_destination,
                tv_change_status;

        RelativeLayout rel_change_status;
        CardView card_call_driver, card_change_time, card_cancel_service;
        SpinKitView progress_change_status;

        public viewholder(View view) {
            super(view);
            driver_pic = view.findViewById(R.id.driver_pic);
            tv_driver_name = view.findViewById(R.id.tv_driver_name);
            tv_status_service = view.findViewById(R.id.tv_status_service);
            tv_driver_car = view.findViewById(R.id.tv_driver_car);
            tv_date_service = view.findViewById(R.id.tv_date_service);
            tv_day_farsi = view.findViewById(R.id.tv_day_farsi);
            tv_type_service = view.findViewById(R.id.tv_type_service);
            tv_origin = view.findViewById(R.id.tv_origin);
            tv_destination = view.findViewById(R.id.tv_destination);
            rel_change_status = view.findViewById(R.id.rel_change_status);
            tv_change_status = view.findViewById(R.id.tv_change_status);
            progress_change_status = view.findViewById(R.id.progress_change_status);
            card_call_driver = view.findViewById(R.id.card_call_driver);
            card_change_time = view.findViewById(R.id.card_change_time);
            card_cancel_service = view.findViewById(R.id.card_cancel_service);
        }

    }
}
