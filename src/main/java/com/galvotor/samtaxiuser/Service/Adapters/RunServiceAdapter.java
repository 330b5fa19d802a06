/*
 * Shows each running taxi service as a card and turns long presses on the card's status button
 * into timed steps recorded on the server. onBindViewHolder fills the labels from the
 * DataModelService and wires the map, call, cancel and status listeners. It chooses the status
 * button text from which personnel time fields are already set. A long press works out the next
 * step and passes it to SetTimeService, which checks GPS and calls ApiService. The BackSetTime
 * callback then writes the sent time into the same model object and redraws the button. Finishing
 * or cancelling a service removes its row through removeAt, which keeps the list and the adapter
 * in step.
 */
package com.galvotor.samtaxiuser.Service.Adapters;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.SpinKitView;
import com.galvotor.samtaxiuser.Action.ActionClass;
import com.galvotor.samtaxiuser.Action.InfoAction;
import com.galvotor.samtaxiuser.Action.SetPermission;
import com.galvotor.samtaxiuser.Action.ShowAlert;
import com.galvotor.samtaxiuser.R;
import com.galvotor.samtaxiuser.Service.ApiService;
import com.galvotor.samtaxiuser.Service.DataModelService;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * The list is held by reference, so removals made here also change the list the caller passed in.
 */
public class RunServiceAdapter extends RecyclerView.Adapter<RunServiceAdapter.viewholder> {
    /**
     * Used to inflate rows and to start map, dialer and settings intents. It is cast to Activity
     * when location permissions are requested, so those paths need an Activity context.
     */
    Context context;
    List<DataModelService> dataModelListServices;
    ApiService apiService;

    public RunServiceAdapter(Context context, List<DataModelService> dataModelListServices) {
        this.context = context;
        this.dataModelListServices = dataModelListServices;
        // One ApiService serves every row, and both time updates and cancellations go through it.
        apiService = new ApiService(context);
    }

    @NonNull
    @Override
    public viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row itself; viewType is
        // ignored, so every row uses the same layout.
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_service, parent, false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(final viewholder holder, int position) {
        // The listeners below capture this model object rather than the position, so they keep
        // acting on the same service after earlier rows are removed and positions shift.
        final DataModelService dataModelListService = dataModelListServices.get(position);

        //نمایش لوکشین مبدا
        holder.tv_origin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double lat_origin = dataModelListService.getLat_origin();
                double lng_origin = dataModelListService.getLng_origin();

                // A latitude of exactly 0 is treated as no saved location, so a toast is shown
                // instead of opening the map.
                if (lat_origin != 0){
                    // The pair is repeated in the q parameter so map apps place a marker at the
                    // point; for example 35.7 and 51.4 give geo:35.7,51.4?q=35.7,51.4.
                    Uri location = Uri.parse("geo:"+ lat_origin +"," + lng_origin + "?q=" + lat_origin + "," + lng_origin);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
                    // NEW_TASK lets the intent start from a context that is not an Activity.
                    mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mapIntent);
                }else {
                    ActionClass.CustomToast(context,"برای این مبدا لوکشین ست نشده است");
                }
            }
        });
        //بررسی وضعیت حاظر هست یا نیست
        if (dataModelListService.getTime_start_personel() != null || dataModelListService.getTime_start_out_personel() != null) {
            holder.card_cancel_service.setVisibility(View.GONE);
            holder.card_show_on_map.setVisibility(View.VISIBLE);
        } else {
            holder.card_cancel_service.setVisibility(View.VISIBLE);
            holder.card_show_on_map.setVisibility(View.GONE);
        }

        //بررسی نوع سرویس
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

        //اگر کد سرویس مقصدی بود مقصد نمایش داده شود
        if (dataModelListService.getType_service().equals("1")) {
            //نمایش لوکشین مقصد
            holder.tv_destination.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    double lat_destination = dataModelListService.getLat_des();
                    double lng_destination = dataModelListService.getLng_des();

                    if (lat_destination != 0){
                        Uri location = Uri.parse("geo:"+ lat_destination +"," + lng_destination + "?q=" + lat_destination + "," + lng_destination);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
                        mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mapIntent);
                    }else {
                        ActionClass.CustomToast(context,"برای این مقصد لوکشین ست نشده است");
                    }
                }
            });
        }

        //نمایش تاریخ و روز فارسی سرویس
        holder.tv_date_service.setText(ActionClass.SetNumberFa(dataModelListService.getDate_service()));
        holder.tv_day_farsi.setText(dataModelListService.getDay_farsi());
        holder.tv_origin.setText(dataModelListService.getOrigin());
        holder.tv_destination.setText(dataModelListService.getDestination());

        // Every row in this adapter shows the same running status text.
        holder.tv_status_service.setText("وضعیت سرویس : درحال اجرا");

        //نمایش اطلاعات راننده
        if (dataModelListService.getDriver() != null) {
            holder.card_call_driver.setVisibility(View.VISIBLE);
            holder.tv_driver_car.setText(dataModelListService.getDriver().getCar_type() + " " + dataModelListService.getDriver().getCar_color());
            holder.tv_driver_name.setText(dataModelListService.getDriver().getName());

            //نمایش عکس راننده
            if (dataModelListService.getDriver().getDriverPic() != null) {
                // Glide appends the medium-size picture path to the server base and crops it to
                // fill the circle, showing the person icon while it loads.
                Glide.with(context).load("http://taxi-service.example/"+dataModelListService.getDriver().getDriverPic().getIndexArray().getMedium()).centerCrop().placeholder(R.drawable.ic_person).into(holder.driver_pic);
            }
            //تماس با راننده تعریف شده در کد سرویس
            holder.card_call_driver.setOnClickListener(v -> {
                // The call is placed only when CALL_PHONE is already held; otherwise nothing
                // further happens in this listener.
                if (SetPermission.CheckPermission(context, Manifest.permission.CALL_PHONE)) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + dataModelListService.getDriver().getMobile()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        } else {
            //نمایش اطلاعات راننده نامشخص
            holder.tv_driver_car.setText("نامشخص");
            holder.card_call_driver.setVisibility(View.GONE);
            holder.tv_driver_name.setText("نامشخص");
        }


        //در حالتی که کد سرویس دربرون شهری و دراختیار است
        if (!dataModelListService.getType_service().equals("3")) {
            if (dataModelListService.getTime_start_personel() != null){
                //نمایش دکمه پایان سرویس
                holder.tv_change_status.setText("پایان سرویس");
            }
        } else {
            //اگر کلاس برون شهری دراختیار بود در اینجا چک میکند که برون شهری یا دراختیار بودن را مشخص میکند سپس تایم استارد را نوشته میشود 2 حالت دارد 1:تایم استارد اوت 2:تایم استارد پرسنل
            if (dataModelListService.getTime_start_out_personel() != null) {
                holder.tv_change_status.setText("شروع در اختیار");
                holder.rel_change_status.setBackgroundColor(context.getResources().getColor(R.color.blue_carbon));
            } else {
                holder.tv_change_status.setText("شروع برون شهری");
                holder.rel_change_status.setBackgroundColor(context.getResources().getColor(R.color.red));
            }
            //حالت دوم پایان درختیار در اینجا برای تایم انداشته است و هر باری که شروع در اختیار و لحظه ای که پایان در اختیار رسیده را نشان میدهد.
            if (dataModelListService.getTime_start_personel() != null && dataModelListService.getTime_end_personel() == null) {
                holder.tv_change_status.setText("پایان در اختیار");
                holder.rel_change_status.setBackgroundColor(context.getResources().getColor(R.color.blue_carbon));
            }
            //حالتی که در اختیار تمام شده است و سرویس برون شهری فعال میشود.
            if (dataModelListService.getTime_start_personel() != null && dataModelListService.getTime_end_personel() != null) {
                holder.tv_change_status.setText("پایان برون شهری");
                holder.rel_change_status.setBackgroundColor(context.getResources().getColor(R.color.red));
            }
        }

        //تایم استارد یا اند پرسنل در اینجا ست میشود.
        holder.rel_change_status.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The label is swapped for the spinner until a callback or the dialog's cancel
                // brings it back.
                String id_service = dataModelListService.getId();
                holder.tv_change_status.setVisibility(View.GONE);
                holder.progress_change_status.setVisibility(View.VISIBLE);
                //تعریف نوع زمان ست شده جهت نمایش و پارامتر ها
                String type = "start"; //تایم استارد
                String type_time = "start_normal"; //تایم عادی

                //در حالت کلی (پس از انجام در اختیار یا) بررسی میشود که آیا کلاس سرویس برون شهری است یا عادی
                if (!dataModelListService.getType_service().equals("3")) { //در حالت عادی
                    //در این حالت چک میشود که وضعیت استارد تایم پرسنل تهی باشد یا خیر از ان برای تشخیص اینکه برای اولین بار روی این دکمه کلیک شده یا نکته
                    if (dataModelListService.getTime_start_personel() == null) {
                        type = "start";
                        type_time = "start_normal";
                    } else {
                        //در حالتی که تایم پرسنل دارای مقدار باشد به این معنی است که فرایند سرویس باید بسته شود.
                        type = "finish";
                        type_time = "finish";
                    }
                } else { //در حالت برون شهری
                    //در این حالت چک میکند که آیا کلاس برون شهری دراختیار است یا خیر
                    if (dataModelListService.getTime_start_out_personel() == null) {
                        type = "start";
                        type_time = "start_out";
                    } else if (dataModelListService.getTime_start_out_personel() != null && dataModelListService.getTime_start_personel() == null){
                        type = "start";
                        type_time = "start_ekhtiar";
                    }
                    if (dataModelListService.getTime_start_personel() != null && dataModelListService.getTime_end_personel() == null) {
                        type = "finish";
                        type_time = "finish_ekhtiar";
                    }
                    if (dataModelListService.getTime_end_personel() != null && dataModelListService.getTime_finish_out_personel() == null) {
                        type = "finish";
                        type_time = "finish";
                    }
                }

                //چک میشود که اگر تایم پرسنل از نوع فنیش باشد. در این حالت برای ثبت اتمام سرویس توضیحات خواسته میشود و سپس برای ثبت در سرور ارسال میکند.
                String finalType_time = type_time;
                // Only the final step asks for notes first; finish_ekhtiar also sends finish but
                // goes straight through the else branch without notes.
                if (type_time.equals("finish")) {
                    String finalType = type;
                    new ShowAlert(context).AlertNotesService(new ShowAlert.ClickOfAlert() {
                        //در حالت انصراف کل فرایند مورد نظر متوقف میشود. و به كاربر پیامی نمایش داده نمیشود.
                        @Override
                        public void linear_left(Dialog dialog) {
                            dialog.dismiss();
                            holder.progress_change_status.setVisibility(View.GONE);
                            holder.tv_change_status.setVisibility(View.VISIBLE);
                        }

                        //در حالتی که پایان سرویس زده شود توضیحی که خواسته می شود را برای ثبت میفرسته
                        @Override
                        public void linear_right(Dialog dialog, LinearLayout linear_show_btn, LinearLayout linear_show_progress, String data) {
                            dialog.dismiss();
                            SetTimeService(finalType, id_service, data, new BackSetTime() {
                                @Override
                                public void Success(String type, String time) {
                                    //اگر حالت مورد نظر و ثبت در سرور موفقیت امیز بود
                                    //حذف ایتم از recyvleview
                                    removeAt(dataModelListServices.indexOf(dataModelListService));
                                    ActionClass.CustomToast(context,"سرویس شمابا موفقیت به پایان رسید");
                                }

                                //خطا هنگام ثبت در سرور
                                @Override
                                public void Error(String type) {
                                    holder.progress_change_status.setVisibility(View.GONE);
                                    holder.tv_change_status.setVisibility(View.VISIBLE);
                                    // A gps error has already shown its own prompt in
                                    // SetTimeService, so only server errors get a toast here.
                                    if (type.equals("server")) {
                                        ActionClass.CustomToast(context, "خطا در ثبت زمان لطفا دوراره تلاش فرمایید");
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // Intermediate steps send empty notes.
                    SetTimeService(type, id_service, "", new BackSetTime() {
                        //حالتی که نوع زمان ست شده از نوع فنیش نباشد.
                        @Override
                        public void Success(String type, String time) {
                            holder.progress_change_status.setVisibility(View.GONE);
                            holder.tv_change_status.setVisibility(View.VISIBLE);


                            // For types other than 3, only a start step reaches this branch, so
                            // only that result needs a redraw.
                            if (!dataModelListService.getType_service().equals("3")) {
                                if (type.equals("start")) {
                                    holder.tv_change_status.setText("پایان سرویس");
                                    // The resize is posted so it runs after layout, when
                                    // itemView.getWidth() has been measured; a 1080-pixel row
                                    // gives the button 540 pixels at the start edge.
                                    holder.rel_change_status.post(() -> {
                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rel_change_status.getLayoutParams();

                                        // Set width to half of ItemView
                                        params.width = holder.itemView.getWidth() / 2; // 50% of ItemView
                                        params.addRule(RelativeLayout.ALIGN_PARENT_START); // Align to the start

                                        // Apply the updated layout params
                                        holder.rel_change_status.setLayoutParams(params);
                                    });
                                    // Storing the returned time on the model makes the next long
                                    // press, and any rebind, choose the finish step.
                                    dataModelListService.setTime_start_personel(time);

                                    holder.card_cancel_service.setVisibility(View.GONE);
                                    holder.card_show_on_map.setVisibility(View.VISIBLE);
                                }
                            } else {

                                holder.card_cancel_service.setVisibility(View.GONE);
                                holder.card_show_on_map.setVisibility(View.VISIBLE);

                                // finalType_time, not the type argument, tells the type 3 steps
                                // apart, because start_out and start_ekhtiar both send start.
                                if (finalType_time.equals("start_out")) {
                                    holder.tv_change_status.setText("شروع دراختیار");
                                    holder.rel_change_status.setBackgroundColor(context.getResources().getColor(R.color.blue_carbon));
                                    holder.rel_change_status.post(() -> {
                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rel_change_status.getLayoutParams();

                                        // Set width to half of ItemView
                                        params.width = holder.itemView.getWidth() / 2; // 50% of ItemView
                                        params.addRule(RelativeLayout.ALIGN_PARENT_START); // Align to the start

                                        // Apply the updated layout params
                                        holder.rel_change_status.setLayoutParams(params);
                                    });
                                    dataModelListService.setTime_start_out_personel(time);

                                }
                                if (finalType_time.equals("start_ekhtiar")) {
                                    holder.tv_change_status.setText("پایان در اختیار");
                                    holder.rel_change_status.setBackgroundColor(context.getResources().getColor(R.color.blue_carbon));
                                    holder.rel_change_status.post(() -> {
                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rel_change_status.getLayoutParams();

                                        // Set width to half of ItemView
                                        params.width = holder.itemView.getWidth() / 2; // 50% of ItemView
                                        // START is removed before END is added so only the end
                                        // rule is left; the finish_ekhtiar step below reverses
                                        // this.
                                        params.removeRule(RelativeLayout.ALIGN_PARENT_START);
                                        params.addRule(RelativeLayout.ALIGN_PARENT_END); // Align to the end

                                        // Apply the updated layout params
                                        holder.rel_change_status.setLayoutParams(params);
                                    });
                                    dataModelListService.setTime_start_personel(time);
                                }
                                if (finalType_time.equals("finish_ekhtiar")) {
                                    holder.tv_change_status.setText("پایان برون شهری");
                                    holder.rel_change_status.post(() -> {
                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rel_change_status.getLayoutParams();

                                        // Set width to half of ItemView
                                        params.width = holder.itemView.getWidth() / 2; // 50% of ItemView
                                        params.removeRule(RelativeLayout.ALIGN_PARENT_END);
                                        params.addRule(RelativeLayout.ALIGN_PARENT_START); // Align to the start

                                        // Apply the updated layout params
                                        holder.rel_change_status.setLayoutParams(params);
                                    });
                                    holder.rel_change_status.setBackgroundColor(context.getResources().getColor(R.color.red));
                                    // Recording the end time makes the next press choose the final
                                    // finish step with the notes dialog.
                                    dataModelListService.setTime_end_personel(time);
                                }
                            }
                        }

                        @Override
                        public void Error(String type) {
                            holder.progress_change_status.setVisibility(View.GONE);
                            holder.tv_change_status.setVisibility(View.VISIBLE);
                            if (type.equals("server")) {
                                ActionClass.CustomToast(context, "خطا در ثبت زمان لطفا دوراره تلاش فرمایید");
                            }
                        }
                    });
                }
                return false;
            }
        });


        //کنسل سرویس
        holder.card_cancel_service.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The cancel dialog collects notes and hands them to CancelService along with the
                // service id.
                new ShowAlert(context).AlertCancelService(new ShowAlert.ClickOfAlert() {
                    @Override
                    public void linear_left(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void linear_right(Dialog dialog, LinearLayout linear_show_btn, LinearLayout linear_show_progress, String notes) {

                        apiService.CancelService(dataModelListService.getId(), notes, new ApiService.ResponseStringService() {
                            @Override
                            public void Success() {
                                dialog.dismiss();
                                ActionClass.CustomToast(context, "سرویس با موفقیت کنسل شد!");
                                // As with finishing, the row is located by its model object before
                                // it is removed.
                                removeAt(dataModelListServices.indexOf(dataModelListService));
                            }

                            @Override
                            public void Error() {
                                // On failure the dialog stays open and its buttons come back, so
                                // the user can try again with the same notes.
                                linear_show_progress.setVisibility(View.GONE);
                                linear_show_btn.setVisibility(View.VISIBLE);
                                ActionClass.CustomToast(context, "خطا در کنسل کردن سرویس مجدد تلاش فرمایید");
                            }
                        });
                    }
                });
                return false;
            }
        });

        holder.card_show_on_map.setOnClickListener(v -> {
            // This card opens the location stored under the lat and lng keys of InfoAction rather
            // than the service's own coordinates, and only when GPS is on.
            if (ActionClass.Check_GPS(context)) {
                //نمایش موقعیت ذخیره شده در نقشه
                InfoAction infoAction = new InfoAction(context);
                double lat_destination = Double.parseDouble(infoAction.GetInfo("lat"));
                double lng_destination = Double.parseDouble(infoAction.GetInfo("lng"));

                Uri location = Uri.parse("geo:" + lat_destination + "," + lng_destination + "?q=" + lat_destination + "," + lng_destination);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
                mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mapIntent);
            } else {
                //بررسی پرمیژن های لوکیشن
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
                } else {
                    String description = "برای عملیات نمایش نقشه و سرویس نیازمند موقعیت مکانی شماست آیا مایلید آن را روشن کنید؟";
                    new ShowAlert(context).AlertDialog("location", description, new ShowAlert.ClickOfLinear() {
                        @Override
                        public void linear_right(Dialog dialog) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            context.startActivity(intent);
                        }

                        @Override
                        public void linear_left(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Stamps the current time and sends it with the step type and notes, then reports back through
     * BackSetTime. Success carries the same type and the timestamp that was sent, so the model
     * stores exactly what the server received. Any API failure is reported as server, dropping the
     * API's own error type.
     */
    void SetTimeService(String type, String id_service, String notes, BackSetTime backSetTime) {

        if (ActionClass.Check_GPS(context)) {
            //استارت پرسنل یا اکر سرویس
            String time_now = ActionClass.TimeNow();
            apiService.SetTimeService(id_service, type, time_now, notes, new ApiService.ResponseSetTime() {
                @Override
                public void Success() {
                    backSetTime.Success(type, time_now);


                }

                @Override
                public void Error(String type) {
                    backSetTime.Error("server");
                }
            });
        } else {
            //بررسی پرمیژن های لوکیشن
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
            } else {
                String description = "برای شروع سرویس و همچنین پایان سرویس نیاز به روشن بود موقعیت یاب شماست آیا مایلید آن را فعال کنید";
                new ShowAlert(context).AlertDialog("location", description, new ShowAlert.ClickOfLinear() {
                    @Override
                    public void linear_right(Dialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(intent);
                    }

                    @Override
                    public void linear_left(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
            // gps is reported right away in both permission branches, so callers restore the
            // button while the permission request or settings prompt is still showing.
            backSetTime.Error("gps");
        }
    }


    @Override
    public int getItemCount() {
        return dataModelListServices.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView reuses a
        // holder only for a row at that same position.
        return position;
    }

    /**
     * position must be an index within the list.
     */
    public void removeAt(int position) {
        dataModelListServices.remove(position);
        notifyItemRemoved(position);
        // Rebinding from the removed index onward refreshes the rows that shifted down by one;
        // removing index 2 rebinds the rows now at 2 and beyond.
        notifyItemRangeChanged(position, dataModelListServices.size());
    }

    /**
     * Looks up each view once when the row is created, so binding only has to set values and
     * listeners.
     */
    public class viewholder extends RecyclerView.ViewHolder {
        TextView tv_type_service, tv_date_service, tv_day_farsi, tv_origin, tv_destination, tv_driver_name, tv_driver_car, tv_status_service;
        TextView tv_change_status;
        SpinKitView progress_change_status;
        CardView card_call_driver, card_change_time, card_cancel_service, card_show_on_map;
        CircleImageView driver_pic;
        RelativeLayout rel_change_status;

        public viewholder(@NonNull View itemView) {
            super(itemView);
            driver_pic = itemView.findViewById(R.id.driver_pic);
            tv_driver_name = itemView.findViewById(R.id.tv_driver_name);
            tv_status_service = itemView.findViewById(R.id.tv_status_service);
            tv_driver_car = itemView.findViewById(R.id.tv_driver_car);
            tv_date_service = itemView.findViewById(R.id.tv_date_service);
            tv_day_farsi = itemView.findViewById(R.id.tv_day_farsi);
            tv_type_service = itemView.findViewById(R.id.tv_type_service);
            tv_origin = itemView.findViewById(R.id.tv_origin);
            tv_destination = itemView.findViewById(R.id.tv_destination);

            rel_change_status = itemView.findViewById(R.id.rel_change_status);
            tv_change_status = itemView.findViewById(R.id.tv_change_status);
            progress_change_status = itemView.findViewById(R.id.progress_change_status);
            card_call_driver = itemView.findViewById(R.id.card_call_driver);
            card_change_time = itemView.findViewById(R.id.card_change_time);
            card_cancel_service = itemView.findViewById(R.id.card_cancel_service);
            card_show_on_map = itemView.findViewById(R.id.card_show_on_map);

        }
    }

    /**
     * Links SetTimeService to the listeners in onBindViewHolder. Error receives gps when location
     * is off and server when the request failed.
     */
    interface BackSetTime {
        void Success(String type, String time);

        void Error(String type);
    }
}
