/*
 * Builds and posts a local notification whose title, text and tap target depend on an event name:
 * "service", "reserve", "cancel_service" or "message". Create sets up a NotificationCompat builder
 * on a fixed channel id, and registers that channel on Android 8.0 and later. It then looks up the
 * activity to open by its class name, wraps it in a PendingIntent and posts the notification under
 * the instance's next counter value.
 */
package com.galvotor.samtaxiuser.Action;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.galvotor.samtaxiuser.R;

import org.json.JSONObject;

public class NotificationCreate {

    Context context;
    public static String show_notification = "ok";
    public static String show_notification_reserve = "ok";
    /**
     * Notification id counter, raised before each post, so the first notification from a new
     * instance uses id 1. Posting with an id that is already on screen replaces that notification.
     */
    int i = 0;
    public NotificationCreate(Context context_) {
        context = context_;
    }
    /**
     * name picks the event, and data is read only for "message", where data[0] becomes the body
     * text.
     */
    public void Create(String name, JSONObject jInfo, String[] data)
    {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder and the channel created below share this id, which is how the notification
        // finds its channel on Android 8.0 and later.
        String CHANNEL_ID = "SamTaxiUser";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context ,CHANNEL_ID)
                .setAutoCancel(true);

        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        if(name.equals("reserve") || name.equals("cancel_service"))
        {
            builder.setSmallIcon(R.drawable.ic_notification);
        }
        if(name.equals("service"))
        {
            builder.setSmallIcon(R.drawable.ic_notification);
        }
        if(name.equals("message"))
        {
            builder.setSmallIcon(R.drawable.ic_notification);
        }

        builder.setColor(Color.RED);

        // "service", "reserve" and "cancel_service" get a fixed title and text, and "message"
        // takes its text from the caller.
        if (name.equals("service")) {
            builder.setContentTitle("سرویس جدید");
            builder.setContentText("سرویس جدید از طرف مرکز برای شما ارسال شد !");
        }
        if (name.equals("reserve")) {
            builder.setContentTitle("سرویس رزروی جدید");
            builder.setContentText("سرویس رزوری جدید از طرف مرکز برای شما ارسال شد !");
        }
        if (name.equals("cancel_service")) {
            builder.setContentTitle("کنسلی");
            builder.setContentText("سرویس توسط مرکز کنسل شد !");
        }

        if (name.equals("message"))
        {
            builder.setContentTitle("پیغام");
            // For "message", data[0] must exist.
            builder.setContentText(data[0]);
        }


        // Channels exist only from API 26, so older versions skip this block. The channel's high
        // importance, vibration and lights decide how the notification alerts there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name_notiy = "SamTaxiUser notification";
            String description = "SamTaxiUser notification channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name_notiy, importance);
            mChannel.setDescription(description);
            mChannel.enableVibration(true);
            mChannel.enableLights(true);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }

        // The target is looked up by its fully qualified name. "service" and "reserve" open the
        // services screen, "cancel_service" opens the main activity, and "message" opens the
        // notification list.
        Class<?> myClass = null;
        try {
            if (name.equals("service")||name.equals("reserve")) {
                myClass = Class.forName("com.galvotor.samtaxiuser.Service.ServicesActivity");
            }
            if (name.equals("cancel_service")) {
                myClass = Class.forName("com.galvotor.samtaxiuser.MainActivity");
            }

            if (name.equals("message")) {
                myClass = Class.forName("com.galvotor.samtaxiuser.Panel.NotificationList.NotificationListActivity");
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Intent resultIntent = new Intent(context, myClass);
        PendingIntent pendingIntent;

        // Every call uses request code 0 with FLAG_MUTABLE, and the only thing that varies is the
        // target activity.
        pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_MUTABLE);

        builder.setContentIntent(pendingIntent);
        i++;
        // Posting is skipped if the notification service lookup returned null.
        if (mNotificationManager != null) {
            mNotificationManager.notify(i, builder.build());
        }
    }

}
