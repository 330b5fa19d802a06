/*
 * Foreground service that runs while the app is away. It streams GPS fixes to the server with the
 * battery level and send times, and stores the last fix. It also keeps a socket.io connection
 * whose events become notifications. onCreate builds the channel, goes foreground, starts location
 * updates and then connects the socket. onDestroy undoes the location listener and the socket.
 */
package com.galvotor.samtaxiuser.Services;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.location.LocationListenerCompat;

import com.galvotor.samtaxiuser.Action.ActionClass;
import com.galvotor.samtaxiuser.Action.InfoAction;
import com.galvotor.samtaxiuser.Action.NotificationCreate;
import com.galvotor.samtaxiuser.R;
import com.galvotor.samtaxiuser.Server.ApiInterface;
import com.galvotor.samtaxiuser.Server.Config;
import com.galvotor.samtaxiuser.Server.NetworkClient;
import com.galvotor.samtaxiuser.Server.SocketConnect;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import org.json.JSONObject;

import java.net.URISyntaxException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Foreground service: sends each location fix of the device to the server (and keeps it as
 * lat/lng), and turns the server's socket events into notifications.
 */
public class ResponseService extends Service {
    /**
     * The channel id and the notification built in onCreate must use the same value.
     */
    static final String CHANNEL_ID = "SamTaxiUserService";
    /**
     * Each name here gets one socket listener; a new server event must be added here to be
     * notified.
     */
    static final String[] EVENTS = {"service", "reserve", "cancel_service", "message"};
    InfoAction infoAction;
    LocationManager locationManager;
    NotificationCreate notificationCreate;
    Socket socket;
    /**
     * A method reference, so removeUpdates in onDestroy removes the same listener object that was
     * registered.
     */
    LocationListenerCompat locationListener = this::SendLocation;

    @Override
    public void onCreate() {
        super.onCreate();
        infoAction = new InfoAction(this);
        notificationCreate = new NotificationCreate(this);
        // On API 26 and later, a notification whose channel does not exist is not shown, so the
        // channel is created before building it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "SamTaxiUser service", NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("سام تاکسی")
                .setContentText("در حال ارسال موقعیت شما")
                .setOngoing(true)
                .build();
        // This is called in onCreate, because ResponseRestart starts the service with
        // startForegroundService on API 26+, and the system expects startForeground soon after.
        startForeground(1000, notification);
        StartLocation();
        ConnectSocket();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after killing it; that reruns
        // onCreate, which re-registers location and reconnects the socket.
        return START_STICKY;
    }

    /** TODO -> Listen for location fixes while the permission is granted **/
    void StartLocation() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Permission is checked only here. If it is not granted at creation, no fixes arrive until
        // the service is created again.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Updates come at most every 10 000 ms and 10 m apart, and are delivered on the main
            // looper, so SendLocation runs on the main thread.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, locationListener, Looper.getMainLooper());
        }
    }

    /** TODO -> Keep the fix as lat/lng and send it; time1 is the time of the last send received **/
    void SendLocation(Location location) {
        infoAction.SetValue(new String[]{"lat", "lng"},
                new String[]{String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude())});
        // time2 is taken before the send. It becomes time1 only once a response arrives, so the
        // server gets the previous send's time alongside the current one.
        String time2 = ActionClass.TimeNow();
        BatteryManager batteryManager = (BatteryManager) getSystemService(Context.BATTERY_SERVICE);
        // The battery charge as a percentage, 0 to 100.
        int charge_power = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        ApiInterface apiInterface = NetworkClient.getRetrofit().create(ApiInterface.class);
        // The speed in m/s is truncated to int, so 3.9 is sent as 3.
        Call<String> call = apiInterface.set_location(infoAction.GetInfo("token"), location.getLatitude(),
                location.getLongitude(), (int) location.getSpeed(), charge_power, infoAction.GetInfo("time1"), time2);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Any HTTP response counts here, including error codes. On a network failure time1
                // is left as it was, so the next send repeats the older time1.
                infoAction.SetTime1(time2);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    /** TODO -> Connect the socket with the token and notify its events **/
    void ConnectSocket() {
        IO.Options options = new IO.Options();
        // forceNew gives a separate connection each time the service is created, instead of
        // reusing a cached manager.
        options.forceNew = true;
        // The token is read once, at connection time; a later login does not change this socket's
        // query.
        options.query = "token=" + infoAction.GetInfo("token");
        try {
            socket = IO.socket(Config.baseUrlSocket, options);
        } catch (URISyntaxException e) {
            // A malformed socket URL leaves socket null and no events are heard; onDestroy guards
            // for that.
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        for (String event : EVENTS) {
            // socket.io calls listeners on its own thread, so each event is posted to the main
            // looper before a notification is built. The loop variable is captured per event.
            socket.on(event, args -> handler.post(() -> Notify(event, args)));
        }
        socket.connect();
        // Publishes the live socket through SocketConnect so that other code can use the same
        // connection.
        SocketConnect.set_Socket(socket);
    }

    /** For "message", data[0] is the message's text; nothing is posted while MainActivity is in front. */
    void Notify(String event, Object[] args) {
        // A missing or non-object first argument becomes an empty object, so optString gives ""
        // instead of throwing.
        JSONObject jInfo = args.length > 0 && args[0] instanceof JSONObject ? (JSONObject) args[0] : new JSONObject();
        // Notifications are posted only while the shared flag equals "ok".
        if (NotificationCreate.show_notification.equals("ok")) {
            notificationCreate.Create(event, jInfo, new String[]{jInfo.optString("message")});
        }
    }

    @Override
    public void onDestroy() {
        // locationManager is assigned in StartLocation whether or not permission was granted, so
        // it is non-null here.
        locationManager.removeUpdates(locationListener);
        if (socket != null) {
            socket.disconnect();
            // After disconnecting, off() drops every listener, so no late event posts a
            // notification from a destroyed service.
            socket.off();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it is only started.
        return null;
    }
}
