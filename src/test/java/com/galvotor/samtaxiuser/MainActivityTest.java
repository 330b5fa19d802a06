/*
 * Robolectric tests of the dashboard. The first test checks the shown user name, date and account
 * picture, the service start and the chain of permission requests, then clicks each card and
 * checks the screen and extra it launches. The second destroys the dashboard while the server's
 * answer is held back. The third checks the offline alert raised once location is granted. Each
 * test gets its signed-in state, dashboard and fake server from the shared test base.
 */
package com.galvotor.samtaxiuser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.galvotor.samtaxiuser.Action.ActionClass;
import com.galvotor.samtaxiuser.Panel.EditUserActivity;
import com.galvotor.samtaxiuser.Panel.NotificationList.NotificationListActivity;
import com.galvotor.samtaxiuser.Service.ReserveActivity;
import com.galvotor.samtaxiuser.Service.ServicesActivity;
import com.galvotor.samtaxiuser.Services.ResponseService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    @Test
    public void showsTheUserAndOpensEveryScreen() {
        MainActivity main = dashboard();
        assertEquals("علی رضایی", text(main.findViewById(R.id.main), R.id.tv_user_name));
        // The date line must equal DayDate() and also contain the zero-padded date after
        // SetNumberFa, so one check covers both helpers' formats.
        assertEquals(ActionClass.DayDate(), text(main.findViewById(R.id.main), R.id.tv_date_day));
        assertTrue(text(main.findViewById(R.id.main), R.id.tv_date_day).contains(ActionClass.SetNumberFa(ActionClass.DayDateWitZero())));
        // the picture's address goes to Glide once the server has answered with its path
        waitFor(() -> main.findViewById(R.id.img_account_manger).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) != null);
        assertTrue(main.findViewById(R.id.img_account_manger).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
                .toString().contains("http://media.example/uploads/users/1.jpg"));

        // getNextStartedService takes the oldest started service off Robolectric's queue, so
        // ResponseService must be the first service the dashboard started.
        assertEquals(ResponseService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // one permission request at a time: location, then background location, then notifications
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A fresh activity built after the grant asks for background location, not location again,
        // so which permission is requested depends on what is already granted at setup.
        MainActivity resumed = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Manifest.permission.ACCESS_BACKGROUND_LOCATION, shadowOf(resumed).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        resumed = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(resumed).getLastRequestedPermission().requestedPermissions[0]);

        // Each row holds a view id, the expected activity class, an extra key and its expected
        // value; a null key means no extra is checked. For example, the second row clicks
        // card_add_reserve_way and expects ReserveActivity with type_service equal to "1".
        Object[][] cards = {
                {R.id.card_add_reserve_ekhtiar, ReserveActivity.class, "type_service", "0"},
                {R.id.card_add_reserve_way, ReserveActivity.class, "type_service", "1"},
                {R.id.card_add_reserve_way_out, ReserveActivity.class, "type_service", "2"},
                {R.id.card_add_reserve_way_ekhtiar, ReserveActivity.class, "type_service", "3"},
                {R.id.card_list_reserve, ServicesActivity.class, "type", "reserve"},
                {R.id.card_list_run, ServicesActivity.class, "type", "run"},
                {R.id.card_list_finish, ServicesActivity.class, "type", "finish"},
                {R.id.img_account_manger, EditUserActivity.class, null, null},
                {R.id.rel_notification_manger, NotificationListActivity.class, null, null},
        };
        for (Object[] card : cards) {
            main.findViewById((Integer) card[0]).performClick();
            // getNextStartedActivity takes the launch off the queue, so each pass of the loop sees
            // only the intent its own click produced.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) card[1]).getName(), intent.getComponent().getClassName());
            if (card[2] != null) assertEquals(card[3], intent.getStringExtra((String) card[2]));
            // Building the target with the captured intent checks that each screen gets through
            // setup with the extras the dashboard sends.
            Robolectric.buildActivity((Class<? extends android.app.Activity>) card[1], intent).setup();
        }
    }

    @Test
    public void closedBeforeThePictureArrivesLoadsNothing() {
        signIn();
        synchronized (server) { // the server answers once the dashboard is gone
            // The whole cycle from create to destroy runs inside the lock, so destroy has already
            // happened when the server is free to reply.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        // After the lock is released, the test idles for 1.5 seconds so a late reply can reach the
        // destroyed activity; with no assertion, the test fails only if that reply throws.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void offlineAfterLocationIsGrantedShowsTheWifiAlert() {
        MainActivity main = dashboard();
        // No dialog is showing while the device is online, so the alert checked below comes from
        // the permission result.
        assertNull(dialog());
        // Clearing the active network info makes the connectivity check find no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The result is delivered by hand with request code 1, the code the location request uses
        // in the first test.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("عدم اتصال به اینترنت", text(dialog(), R.id.tv_title));
    }
}
