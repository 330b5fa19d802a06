/*
 * Robolectric tests of the running-services list in ServicesActivity. Each test starts signed in
 * with GPS on, opens the list with type "run" and drives rows by long-pressing the status button,
 * then checks the row's label, colour and visible cards against the records the test server holds.
 * The helpers wait for each server round trip before returning, so assertions that follow
 * nextStage or finishWithNotes see the updated row. An ordinary service goes from start to finish,
 * while an out-of-city one passes four stages, each stamping its own time field, before the finish
 * dialog.
 */
package com.galvotor.samtaxiuser.Service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galvotor.samtaxiuser.Action.InfoAction;
import com.galvotor.samtaxiuser.AppTest;
import com.galvotor.samtaxiuser.MainActivity;
import com.galvotor.samtaxiuser.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class RunningListTest extends AppTest {

    /**
     * Runs before every test, so each one begins signed in with the GPS provider reported as
     * enabled; a test that needs GPS off turns it off later itself.
     */
    @Before
    public void gpsOn() {
        signIn();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Starts ServicesActivity directly with type "run", skipping the dashboard, and returns its
     * running-list RecyclerView through the lookup shared with ReservedListTest.
     */
    RecyclerView open() {
        ServicesActivity services = Robolectric.buildActivity(ServicesActivity.class,
                new Intent(app, ServicesActivity.class).putExtra("type", "run")).setup().get();
        return ReservedListTest.list(services, R.id.recyclerview_list_service_run);
    }

    /** Long-presses the status button and waits for the server's answer. */
    static void nextStage(View row) {
        row.findViewById(R.id.rel_change_status).performLongClick();
        // Polls until the label is visible again, which these tests treat as the end of the server
        // round trip for that stage.
        waitFor(() -> row.findViewById(R.id.tv_change_status).getVisibility() == View.VISIBLE);
    }

    /**
     * Ends the service on this row through the notes dialog: the long-press opens it, the notes go
     * into its field and the right-hand button submits. It then waits until the adapter holds one
     * row fewer than before the press (with two rows it waits for one) and checks the success
     * toast.
     */
    static void finishWithNotes(RecyclerView rows, View row, String notes) {
        // Read before the press, because once the row is removed the count would already be lower
        // and the wait target would be one too low.
        int count = rows.getAdapter().getItemCount();
        row.findViewById(R.id.rel_change_status).performLongClick();
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.Et_notes_personel)).setText(notes);
        dialog.findViewById(R.id.linear_right).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == count - 1);
        assertEquals("سرویس شمابا موفقیت به پایان رسید", toast());
    }

    int color(View row) {
        // The cast assumes the status button's background is a ColorDrawable; any other drawable
        // would throw ClassCastException here.
        return ((ColorDrawable) row.findViewById(R.id.rel_change_status).getBackground()).getColor();
    }

    @Test
    public void serviceIsStartedShownOnTheMapAndFinished() {
        // Goes in through the dashboard card, then covers the row's first bind, the call intent,
        // the start stage, the map intent and the finish with notes, ending in the finished list.
        MainActivity main = dashboard();
        main.findViewById(R.id.card_list_run).performClick();
        ServicesActivity services = startFrom(main, ServicesActivity.class);
        RecyclerView rows = ReservedListTest.list(services, R.id.recyclerview_list_service_run);
        View row = row(rows, 0);
        assertEquals("وضعیت سرویس : درحال اجرا", text(row, R.id.tv_status_service));
        assertEquals("حسن کریمی", text(row, R.id.tv_driver_name));
        assertEquals("شروع سرویس", text(row, R.id.tv_change_status));
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.card_call_driver).performClick();
        assertEquals("tel:09127654321", shadowOf(services).getNextStartedActivity().getDataString());

        // After the start stage, the cancel card is gone, the map card is shown and the server
        // record of service 3 holds a start time.
        nextStage(row);
        assertEquals("پایان سرویس", text(row, R.id.tv_change_status));
        assertEquals(View.GONE, row.findViewById(R.id.card_cancel_service).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.card_show_on_map).getVisibility());
        assertNotNull(server.find("services", "id", "3").get("time_start_personel"));

        // The map card reads the stored lat and lng, so setting 35.7 and 51.4 here yields
        // geo:35.7,51.4?q=35.7,51.4.
        new InfoAction(app).SetValue(new String[]{"lat", "lng"}, new String[]{"35.7", "51.4"});
        row.findViewById(R.id.card_show_on_map).performClick();
        assertEquals("geo:35.7,51.4?q=35.7,51.4", shadowOf(services).getNextStartedActivity().getDataString());

        finishWithNotes(rows, row, "سفر خوبی بود");
        JsonObject finished = server.find("services", "id", "3");
        assertEquals("finish", finished.get("status").getAsString());
        assertEquals("سفر خوبی بود", finished.get("notes").getAsString());

        // A fresh list of type "finish" holds two rows once this service is finished; the first
        // row is checked by its destination.
        ServicesActivity finishedList = Robolectric.buildActivity(ServicesActivity.class,
                new Intent(app, ServicesActivity.class).putExtra("type", "finish")).setup().get();
        RecyclerView done = ReservedListTest.list(finishedList, R.id.recyclerview_list_service_finish);
        assertEquals(2, done.getAdapter().getItemCount());
        assertEquals("میدان تجریش", text(row(done, 0), R.id.tv_destination));
    }

    @Test
    public void outOfCityServiceWalksItsFourStages() {
        // Row 1 is the out-of-city service 4. Its button is red for the out-of-city start and end
        // and blue for the two middle stages, and each press records one more time field on the
        // server.
        RecyclerView rows = open();
        View row = row(rows, 1);
        int red = app.getColor(R.color.red), blue = app.getColor(R.color.blue_carbon);
        assertEquals("شروع برون شهری", text(row, R.id.tv_change_status));
        assertEquals(red, color(row));
        nextStage(row);
        assertEquals("شروع دراختیار", text(row, R.id.tv_change_status));
        assertEquals(blue, color(row));
        nextStage(row);
        assertEquals("پایان در اختیار", text(row, R.id.tv_change_status));
        assertEquals(blue, color(row));
        nextStage(row);
        assertEquals("پایان برون شهری", text(row, R.id.tv_change_status));
        assertEquals(red, color(row));
        // The record is fetched once; the status and finish-time checks after the finish read this
        // same object again.
        JsonObject service = server.find("services", "id", "4");
        for (String time : new String[]{"time_start_out_personel", "time_start_personel", "time_end_personel"}) {
            assertTrue(time, service.has(time));
        }
        // Empty notes are accepted when finishing.
        finishWithNotes(rows, row, "");
        assertEquals("finish", service.get("status").getAsString());
        assertTrue(service.has("time_finish_out_personel"));
    }

    /** Each stored state gives its button; services the personnel have finished are left out. */
    @Test
    public void stageAtBindAndFinishedOnesFilteredOut() {
        // Services 3 and 4 are removed, so the list's rows come only from the six records built
        // below.
        server.state.getAsJsonArray("services").remove(server.find("services", "id", "3"));
        server.state.getAsJsonArray("services").remove(server.find("services", "id", "4"));
        // Each entry is a type_service value followed by the time fields already recorded for it.
        String[][] states = {
                {"3", "time_start_out_personel"},
                {"3", "time_start_out_personel", "time_start_personel"},
                {"0", "time_start_personel", "time_end_personel"},
                {"3", "time_start_out_personel", "time_start_personel", "time_end_personel"},
                {"3", "time_start_out_personel", "time_start_personel", "time_end_personel", "time_finish_out_personel"},
                {"0", "time_start_personel"},
        };
        // Ids run from 50 upward, one per record in this order.
        int id = 50;
        for (String[] state : states) {
            JsonObject service = new JsonObject();
            service.addProperty("id", String.valueOf(id++));
            service.addProperty("user", "1");
            service.addProperty("status", "run");
            service.addProperty("type_service", state[0]);
            service.addProperty("date_service", "1405/09/26");
            // Every recorded field gets the same time; the expected labels depend only on which
            // fields are present.
            for (int i = 1; i < state.length; i++) service.addProperty(state[i], "08:00:00");
            server.state.getAsJsonArray("services").add(service);
        }
        RecyclerView rows = open();
        // Labels for the four records that stay, in order. The third and fifth entries already
        // hold the closing time for their type, so they are left out.
        String[] labels = {"شروع در اختیار", "پایان در اختیار", "پایان برون شهری", "پایان سرویس"};
        assertEquals(labels.length, rows.getAdapter().getItemCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], text(row(rows, i), R.id.tv_change_status));
        }
        // Row 3 is the ordinary service with only its start recorded, so it offers the map.
        assertEquals(View.VISIBLE, row(rows, 3).findViewById(R.id.card_show_on_map).getVisibility());
        // the out-of-city start alone is a recorded time: no cancel, the map instead
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.card_cancel_service).getVisibility());
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.card_show_on_map).getVisibility());
    }

    @Test
    public void gpsOffAsksForLocationAndKeepsTheButton() {
        // With GPS switched off after the list opens, the first press only asks for fine location.
        // Once that is granted, the second press shows the GPS dialog. Neither press hides the
        // label or records a start on service 3.
        RecyclerView rows = open();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        View row = row(rows, 0);
        row.findViewById(R.id.rel_change_status).performLongClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf((android.app.Activity) row.getContext()).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_change_status).getVisibility());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        row.findViewById(R.id.rel_change_status).performLongClick();
        assertEquals("سیستم موقعیت یاب", text(dialog(), R.id.tv_title));
        assertEquals("برای شروع سرویس و همچنین پایان سرویس نیاز به روشن بود موقعیت یاب شماست آیا مایلید آن را فعال کنید",
                text(dialog(), R.id.tv_description));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_change_status).getVisibility());
        assertFalse(server.find("services", "id", "3").has("time_start_personel"));
    }

    @Test
    public void notStartedServiceIsCancelled() {
        // Row 0 is service 3 with nothing recorded, so it can still be cancelled through the
        // cancel card's notes dialog.
        RecyclerView rows = open();
        row(rows, 0).findViewById(R.id.card_cancel_service).performLongClick();
        ((EditText) dialog().findViewById(R.id.Et_notes_cancel_service)).setText("نیازی نیست");
        dialog().findViewById(R.id.linear_right).performClick();
        scrollAway(rows); // the row is put back for reuse before the answer comes
        // The list is expected to drop to one row once the server has marked service 3 cancelled.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("cancel", server.find("services", "id", "3").get("status").getAsString());
    }
}
