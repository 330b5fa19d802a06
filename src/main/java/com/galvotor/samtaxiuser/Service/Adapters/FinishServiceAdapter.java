/*
 * Shows finished ride services as RecyclerView rows, one DataModelService per row, taken from a
 * list the caller passes in and that removeAt changes in place. onCreateViewHolder inflates
 * item_list_service, and viewholder looks up the row's child views once. onBindViewHolder then
 * fills those views from the item at that position and wires clicks that open a map or dial the
 * driver through the stored context. The status text is always set to finished, and the controls
 * for changing the status or time or cancelling the service are hidden on every bind. removeAt
 * keeps the list and the rows on screen in step.
 */
package com.galvotor.samtaxiuser.Service.Adapters;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.SpinKitView;
import com.galvotor.samtaxiuser.Action.ActionClass;
import com.galvotor.samtaxiuser.Action.SetPermission;
import com.galvotor.samtaxiuser.R;
import com.galvotor.samtaxiuser.Service.DataModelService;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FinishServiceAdapter extends RecyclerView.Adapter<FinishServiceAdapter.viewholder> {
    /**
     * Used to inflate rows, load images with Glide, show toasts and start activities, so it must
     * stay usable for as long as rows are bound or clicked.
     */
    Context context;
    List<DataModelService> dataModelListServices;

    public FinishServiceAdapter(Context context, List<DataModelService> dataModelListServices) {
        this.context = context;
        this.dataModelListServices = dataModelListServices;
    }

    @Override
    public viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_service, parent, false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(viewholder holder, int position) {
        // Declared final so the click handlers below can capture it; they read the coordinates
        // when clicked, not when bound.
        final DataModelService dataModelListService = dataModelListServices.get(position);

        holder.tv_origin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double lat_origin = dataModelListService.getLat_origin();
                double lng_origin = dataModelListService.getLng_origin();
                // A latitude of exactly 0 counts as no location set, and the longitude is not
                // checked. For lat 35.7 and lng 51.4, the URI is geo:35.7,51.4?q=35.7,51.4, which
                // centres the map app on that point and marks it.
                if (lat_origin != 0) {
                    Uri location = Uri.parse("geo:" + lat_origin + "," + lng_origin + "?q=" + lat_origin + "," + lng_origin);
                    Intent map = new Intent(Intent.ACTION_VIEW, location);
                    // Needed so startActivity also works when the stored context is not an
                    // Activity.
                    map.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(map);
                } else {
                    ActionClass.CustomToast(context, "برای این مبدا لوکشین ست نشده است");
                }
            }
        });

        // Codes "0" to "3" each get a fixed label; any other code leaves whatever text the view
        // already had.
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

        // Only type "1" gets a destination click handler, using lat_des and lng_des with the same
        // zero check as the origin.
        if (dataModelListService.getType_service().equals("1")) { // مقصدی
            holder.tv_destination.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    double lat_destination = dataModelListService.getLat_des();
                    double lng_destination = dataModelListService.getLng_des();
                    if (lat_destination != 0) {
                        Uri location = Uri.parse("geo:" + lat_destination + "," + lng_destination + "?q=" + lat_destination + "," + lng_destination);
                        Intent map = new Intent(Intent.ACTION_VIEW, location);
                        map.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(map);
                    } else {
                        ActionClass.CustomToast(context, "برای این مقصد لوکشین ست نشده است");
                    }
                }
            });
        }


        holder.tv_date_service.setText(ActionClass.SetNumberFa(dataModelListService.getDate_service()));
        holder.tv_day_farsi.setText(dataModelListService.getDay_farsi());
        holder.tv_origin.setText(dataModelListService.getOrigin());
        holder.tv_destination.setText(dataModelListService.getDestination());

        // The status is always finished here, so these controls are hidden on every bind.
        holder.rel_change_status.setVisibility(View.GONE);
        holder.card_cancel_service.setVisibility(View.GONE);
        holder.card_change_time.setVisibility(View.GONE);

        holder.tv_status_service.setText("وضعیت سرویس : پایان یافته");


        // With no driver, the car and name show placeholder text and the call button is hidden.
        if (dataModelListService.getDriver() != null) {

            holder.tv_driver_car.setText(dataModelListService.getDriver().getCar_type() + " " + dataModelListService.getDriver().getCar_color());
            holder.tv_driver_name.setText(dataModelListService.getDriver().getName());

            if (dataModelListService.getDriver().getDriverPic() != null) {
                // The picture path is appended to a fixed media host; ic_person shows while the
                // image loads.
                Glide.with(context).load("http://media-host.example/" + dataModelListService.getDriver().getDriverPic().getIndexArray().getMedium()).centerCrop().placeholder(R.drawable.ic_person).into(holder.driver_pic);
            }
            holder.card_call_driver.setOnClickListener(v -> {
                // The call starts only when the CALL_PHONE check passes; otherwise the click does
                // nothing here.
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
    }

    @Override
    public int getItemCount() {
        return dataModelListServices.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView reuses a holder
        // only for the same position.
        return position;
    }

    /**
     * Removes the item from the caller's list, animates that row out, then asks the rows from that
     * position onward to rebind so they show their shifted items. For example, with 5 items,
     * removeAt(2) leaves 4, and the rows from index 2 on are refreshed.
     */
    public void removeAt(int position) {
        dataModelListServices.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, dataModelListServices.size());
    }

    public class viewholder extends RecyclerView.ViewHolder {
        CircleImageView driver_pic;

        TextView tv_driver_name, tv_status_service, tv_driver_car, tv_date_service, tv_day_farsi, tv_type_service, tv_origin, tv_destination, tv_change_status;
        RelativeLayout rel_change_status;
        SpinKitView progress_change_status;

        CardView card_call_driver, card_change_time, card_cancel_service;

        /**
         * Every child view is looked up once here, so each bind reuses the stored references
         * instead of searching the layout again.
         */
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
