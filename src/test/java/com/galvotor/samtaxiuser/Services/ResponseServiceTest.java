/*
 * Robolectric tests of ResponseService, the background service the dashboard starts. start()
 * grants location, signs in, passes through the splash to the dashboard, builds the service from
 * the intent the dashboard fired and waits until the test server holds a socket under "1". Tests
 * then push location fixes and server events and check what reaches the server, the stored lat and
 * lng, and the posted notifications, which are counted on top of the service's own foreground one.
 * Each test calls onDestroy on the service at its end.
 */
package com.galvotor.samtaxiuser.Services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvotor.samtaxiuser.Action.InfoAction;
import com.galvotor.samtaxiuser.AppTest;
import com.galvotor.samtaxiuser.MainActivity;
import com.galvotor.samtaxiuser.Panel.NotificationList.NotificationListActivity;
import com.galvotor.samtaxiuser.R;
import com.galvotor.samtaxiuser.Server.SocketConnect;
import com.galvotor.samtaxiuser.Service.ServicesActivity;
import com.galvotor.samtaxiuser.SplashActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class ResponseServiceTest extends AppTest {
    /**
     * Set in start(); every notification count is read from this manager's shadow.
     */
    NotificationManager notifications;
    /**
     * Kept so tests can pause or destroy the dashboard, which decides whether events are posted
     * and whether the service is started again.
     */
    ActivityController<MainActivity> dashboard;

    /** Logs in from the splash; the dashboard starts the service, which is then created as the system would. */
    ResponseService start() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        signIn();
        Intent main = waitForActivity(Robolectric.buildActivity(SplashActivity.class).setup().get());
        dashboard = Robolectric.buildActivity(MainActivity.class, main).setup();
        // The dashboard only requests the service and Robolectric does not run it, so the test
        // builds it from that same intent, with create and one start command.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ResponseService.class.getName(), started.getComponent().getClassName());
        ResponseService service = Robolectric.buildService(ResponseService.class, started).create().startCommand(0, 1).get();
        // The service counts as ready once the server holds a socket under key "1", the id that
        // later events address.
        waitFor(() -> server.sockets.containsKey("1"));
        return service;
    }

    Notification waitForNotification(int count) {
        // Waits for count notifications beyond the foreground one, then returns the newest;
        // waitForNotification(2) waits for three in all.
        waitFor(() -> shadowOf(notifications).getAllNotifications().size() == count + 1); // + the service's own
        List<Notification> all = shadowOf(notifications).getAllNotifications();
        return all.get(all.size() - 1);
    }

    static String target(Notification notification) {
        // Gives the activity class a tap would open, read from the intent saved in the
        // notification's PendingIntent.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void locationIsKeptAndSentAndTheCentresActsAreNotified() {
        // A simulated fix reaches the server as the user's location and is stored locally. With
        // the dashboard paused, a driver assignment, a cancellation, a message and a reservation
        // then each post a notification aimed at its own screen.
        ResponseService service = start();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.7219);
        fix.setLongitude(51.3347);
        fix.setSpeed(12);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor(() -> server.find("users", "id", "1").has("location"));
        JsonObject sent = server.find("users", "id", "1").getAsJsonObject("location");
        assertEquals("35.7219", sent.get("lat").getAsString());
        // Speed is set as 12 and expected back as "12", with no decimal part.
        assertEquals("12", sent.get("speed").getAsString());
        assertEquals("35.7219", new InfoAction(app).GetInfo("lat"));
        assertEquals("51.3347", new InfoAction(app).GetInfo("lng"));
        // time1 reads as the string "null" until it is set, so this waits until the service has
        // stored it.
        waitFor(() -> !new InfoAction(app).GetInfo("time1").equals("null"));

        // The pause comes before the events because, as the next test shows, nothing is posted
        // while the dashboard is in front.
        dashboard.pause();
        server.assignDriver("1", "1");
        Notification notification = waitForNotification(1);
        assertEquals("سرویس جدید", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(ServicesActivity.class.getName(), target(notification));
        server.cancelService("2");
        notification = waitForNotification(2);
        assertEquals("کنسلی", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notification.getSmallIcon());
        assertEquals(MainActivity.class.getName(), target(notification));
        server.sendMessage("1", "Please see the receipt: https://rideapp.example/r/77");
        notification = waitForNotification(3);
        assertEquals("Please see the receipt: https://rideapp.example/r/77", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(NotificationListActivity.class.getName(), target(notification));
        JsonObject ride = new JsonObject();
        ride.addProperty("type_service", "0");
        ride.addProperty("start_date", "1405/10/10");
        ride.addProperty("start_time", "07:30");
        server.reserveService("1", ride);
        Notification reserved = waitForNotification(4);
        assertEquals("سرویس رزروی جدید", reserved.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(ServicesActivity.class.getName(), target(reserved));
        // The reservation's intent carries no type extra, yet the activity must still set up from
        // it.
        Robolectric.buildActivity(ServicesActivity.class, shadowOf(reserved.contentIntent).getSavedIntent()).setup(); // opens without extras

        // the running list's "show on map" opens the stored place
        server.find("services", "id", "3").addProperty("time_start_personel", "08:00:00");
        // With GPS on and service 3 marked as started, the running row offers the map, whose geo:
        // URI uses the lat and lng stored from the fix above.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ServicesActivity running = Robolectric.buildActivity(ServicesActivity.class,
                new Intent(app, ServicesActivity.class).putExtra("type", "run")).setup().get();
        RecyclerView rows = running.findViewById(R.id.recyclerview_list_service_run);
        // The adapter is set only once the list has loaded, so rows are read after it appears.
        waitFor(() -> rows.getAdapter() != null);
        View row = row(rows, 0);
        row.findViewById(R.id.card_show_on_map).performClick();
        assertEquals("geo:35.7219,51.3347?q=35.7219,51.3347", shadowOf(running).getNextStartedActivity().getDataString());
        service.onDestroy();
    }

    @Test
    public void nothingIsPostedWhileTheDashboardIsInFront() {
        // A message that arrives while the dashboard is resumed posts nothing; the same event
        // after the pause posts one.
        ResponseService service = start();
        int[] received = new int[1];
        SocketConnect.get_socket().on("message", args -> received[0]++); // after the service's own listener
        server.sendMessage("1", "اول");
        waitFor(() -> received[0] == 1);
        // Idles the main looper so that anything queued there is posted before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        dashboard.pause();
        server.sendMessage("1", "دوم");
        assertEquals("دوم", waitForNotification(1).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
        service.onDestroy();
    }

    @Test
    public void closingTheDashboardStartsTheServiceAgain() {
        ResponseService service = start();
        // The start request from start() has already been taken, so the queue is empty before the
        // dashboard closes.
        assertNull(shadowOf(app).getNextStartedService());
        dashboard.pause().stop().destroy();
        // peek leaves the intent queued for the get call below.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(ResponseService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        service.onDestroy();
    }
}
