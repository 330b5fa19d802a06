/*
 * Shows server notifications as rows, each with a date, a time, the message text and a delete
 * icon. Tapping delete swaps the icon for a progress wheel, asks ApiNotificationList to delete
 * that message by its id, and then restores the icon. Only a reply of exactly "success" removes
 * the row from the list and the view, through removeAt. The adapter edits the list it was given
 * rather than a copy, so each removal also changes the caller's list.
 */
package com.galvotor.samtaxiuser.Panel.NotificationList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvotor.samtaxiuser.Action.ActionClass;
import com.galvotor.samtaxiuser.R;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.List;

public class AdapterNotificationList extends RecyclerView.Adapter<AdapterNotificationList.viewholder> {

    Context context;
    /**
     * These are the backing rows. removeAt edits this list in place, so indexes shift after each
     * delete.
     */
    List<DataModelNotificationList> dataModelNotificationLists;

    public AdapterNotificationList(Context context, List<DataModelNotificationList> dataModelNotificationLists) {
        this.context = context;
        this.dataModelNotificationLists = dataModelNotificationLists;
    }

    @Override
    public viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_notification_list,parent,false);
        return new viewholder(view);    }

    @Override
    public void onBindViewHolder(final viewholder holder, int position) {
        final DataModelNotificationList dataModelNotificationList= dataModelNotificationLists.get(position);

        // The date and time pass through ActionClass.SetNumberFa before display, while the message
        // text is shown as it is.
        holder.tv_date_message.setText(ActionClass.SetNumberFa(dataModelNotificationList.getDate_message()));
        holder.tv_time_message.setText( ActionClass.SetNumberFa(dataModelNotificationList.getTime_message()));

        final String message=dataModelNotificationList.getMessage();
        holder.tv_text_message.setText(message);
        // A new listener is set on each bind, so a recycled holder always deletes the message it
        // currently shows. The model object is captured in the closure, not the position.
        holder.img_delete_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is hidden while the request runs, so it cannot be tapped again for the
                // same row until a reply arrives.
                holder.img_delete_message.setVisibility(View.GONE);
                holder.progress_del_message.setVisibility(View.VISIBLE);

                new ApiNotificationList(context).DeleteNotification(dataModelNotificationList.getId(), new ApiNotificationList.Deleted() {
                    @Override
                    public void backData(String data) {
                        // This runs for both outcomes, so the icon comes back even when the
                        // deletion fails.
                        holder.img_delete_message.setVisibility(View.VISIBLE);
                        holder.progress_del_message.setVisibility(View.GONE);
                        if (data.equals("success")){
                            // the message's place now: rows before it may have gone since it was bound
                            removeAt(dataModelNotificationLists.indexOf(dataModelNotificationList));
                            ActionClass.CustomToast(context, "پیام با موفقیت پاک شد");
                        }else {
                            ActionClass.CustomToast(context, "خطا در حذف پیام");
                        }
                    }
                });
            }
        });


    }

    @Override
    public int getItemCount() {
        return dataModelNotificationLists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for a row at
        // the same position.
        return position;
    }

    public class viewholder extends RecyclerView.ViewHolder {
        ImageView img_delete_message;
        TextView tv_date_message,tv_time_message,tv_text_message;
        ProgressWheel progress_del_message;
        public viewholder(View itemView) {
            super(itemView);
            img_delete_message=itemView.findViewById(R.id.img_delete_message);
            tv_date_message=itemView.findViewById(R.id.tv_date_message);
            tv_time_message=itemView.findViewById(R.id.tv_time_message);
            tv_text_message=itemView.findViewById(R.id.tv_text_message);
            progress_del_message=itemView.findViewById(R.id.progress_del_message);
        }
    }
    /**
     * Drops the row at position and tells RecyclerView. For example, with 5 rows and position 1,
     * the list shrinks to 4 and notifyItemRangeChanged(1, 4) is sent, marking the rows from index
     * 1 onward as changed so they rebind.
     */
    public void removeAt(int position){
        dataModelNotificationLists.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position,dataModelNotificationLists.size());
    }
}
