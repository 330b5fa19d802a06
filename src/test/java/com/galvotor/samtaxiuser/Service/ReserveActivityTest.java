/*
 * Tests for the reservation form and its four service types, "0" to "3" in the type_service extra.
 * They cover booking a route ride and finding it in the reserved list, each type's title and
 * sections, the end-date check, the field errors for each type, an out-of-city booking with its km
 * and traffic plan, and the error dialog when the server is down. Helpers open the form for a
 * type, set the time picker, type into a suggestion field and wait for its results, and set the
 * three wheels of the date dialog. A booking is read back as the last entry of the fake server's
 * services list.
 */
package com.galvotor.samtaxiuser.Service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvotor.samtaxiuser.Action.ActionClass;
import com.galvotor.samtaxiuser.AppTest;
import com.galvotor.samtaxiuser.MainActivity;
import com.galvotor.samtaxiuser.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;

import java.time.Duration;
import java.util.List;

public class ReserveActivityTest extends AppTest {

    /**
     * Signs in first, then builds a new form with the given type_service on each call.
     */
    ReserveActivity open(String type) {
        signIn();
        return Robolectric.buildActivity(ReserveActivity.class,
                new Intent(app, ReserveActivity.class).putExtra("type_service", type)).setup().get();
    }

    /**
     * Clicks the start time field, then sets and confirms the newest time picker, so the field is
     * filled the way a user would fill it.
     */
    static void pickTime(ReserveActivity reserve, int hour, int minute) {
        reserve.findViewById(R.id.Et_start_time).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowTimePickerDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Types three letters or more and waits for the suggestions of the server. */
    static ListAdapter search(AutoCompleteTextView field, String text, int expected) {
        field.setText(text);
        // Moves the main looper's clock forward 700 ms so that work the field schedules after
        // typing can run before the suggestion count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        waitFor(() -> field.getAdapter().getCount() == expected);
        return field.getAdapter();
    }

    static void pickDate(int year, int month, int day) {
        // Uses the newest alert dialog, which is the date picker the caller's click opened; the
        // wheels are set in year, month, day order.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = wheels(dialog.getWindow().getDecorView());
        wheels.get(0).setValue(year);
        wheels.get(1).setValue(month);
        wheels.get(2).setValue(day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the confirm click posted to the main looper before the caller checks
        // fields or dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bookedRideIsStoredAndListedAsReserved() {
        MainActivity main = dashboard();
        main.findViewById(R.id.card_add_reserve_way).performClick();
        ReserveActivity reserve = startFrom(main, ReserveActivity.class);
        assertEquals("ثبت  سرویس رزرو مسیردار", ((TextView) reserve.findViewById(R.id.Tv_title)).getText().toString());

        AutoCompleteTextView destination = reserve.findViewById(R.id.Et_maghsad);
        ListAdapter places = search(destination, "فرودگاه", 2);
        // Clicking the first suggestion's view selects that place and fills the field with its
        // name.
        places.getView(0, null, new FrameLayout(reserve)).performClick();
        assertEquals("فرودگاه امام خمینی", destination.getText().toString());
        pickTime(reserve, 8, 45);
        ((CheckBox) reserve.findViewById(R.id.check_bargasht)).setChecked(true);
        reserve.findViewById(R.id.card_set_reserve).performClick();
        // The second press must not book twice: the reserved list below shows 3 rows, the server's
        // 2 reserved services plus this booking.
        reserve.findViewById(R.id.card_set_reserve).performClick(); // again, while it is on its way

        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals("ثبت اطلاعات", text(dialog(), R.id.tv_title));
        // After a successful booking the form is cleared: time and destination are empty and the
        // button text shows again.
        assertEquals("", ((EditText) reserve.findViewById(R.id.Et_start_time)).getText().toString());
        assertEquals("", destination.getText().toString());
        assertEquals(View.VISIBLE, reserve.findViewById(R.id.tv_card_text).getVisibility());

        List<JsonObject> services = server.list("services");
        // The last entry of the services list is the booking just made.
        JsonObject booked = services.get(services.size() - 1);
        assertEquals("reserve", booked.get("status").getAsString());
        assertEquals("1", booked.get("type_service").getAsString());
        assertEquals("فرودگاه امام خمینی", booked.get("destination").getAsString());
        // The coordinates, price and type auto come from the picked suggestion; a place typed over
        // a suggestion is sent as dasti instead, as checked in a later test.
        assertEquals(35.4161, booked.get("lat_des").getAsDouble(), 1e-9);
        assertEquals("450000", booked.get("price_des").getAsString());
        assertEquals("auto", booked.get("type_des").getAsString());
        // When no date is chosen, the booking carries today's zero-padded date.
        assertEquals(ActionClass.DayDateWitZero(), booked.get("date_service").getAsString());
        assertEquals("08:45", booked.get("time_service").getAsString());
        assertTrue(booked.get("bargasht").getAsBoolean());

        ServicesActivity list = Robolectric.buildActivity(ServicesActivity.class,
                new Intent(app, ServicesActivity.class).putExtra("type", "reserve")).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerview_list_service_reserve);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("فرودگاه امام خمینی", text(row(rows, 2), R.id.tv_destination));
    }

    @Test
    public void eachTypeShowsItsTitleAndSections() {
        Object[][] types = {
                {"0", "ثبت  سرویس رزرو در اختیار", new int[]{R.id.linear_type_tarh, R.id.linear_end_date}},
                {"1", "ثبت  سرویس رزرو مسیردار", new int[]{R.id.linear_type_maghsad, R.id.linear_bargasht}},
                {"2", "ثبت  سرویس رزرو برون شهری", new int[]{R.id.linear_type_way_out, R.id.linear_bargasht}},
                {"3", "ثبت  سرویس رزرو برون شهری-دراختیار", new int[]{R.id.linear_type_way_out, R.id.linear_type_tarh, R.id.linear_end_date}},
        };
        // Each section is checked for each type: a section in the type's list must be visible and
        // any other must be gone. For type "1", linear_type_maghsad and linear_bargasht are shown
        // and the other three are gone.
        int[] sections = {R.id.linear_type_maghsad, R.id.linear_type_way_out, R.id.linear_bargasht, R.id.linear_end_date, R.id.linear_type_tarh};
        for (Object[] type : types) {
            ReserveActivity reserve = open((String) type[0]);
            assertEquals(type[1], ((TextView) reserve.findViewById(R.id.Tv_title)).getText().toString());
            for (int section : sections) {
                boolean shown = false;
                for (int s : (int[]) type[2]) shown |= s == section;
                // The message holds the type and the section's resource name, so a failure names
                // which pair was wrong.
                assertEquals(type[0] + " " + reserve.getResources().getResourceEntryName(section),
                        shown ? View.VISIBLE : View.GONE, reserve.findViewById(section).getVisibility());
            }
        }
    }

    @Test
    public void endDateBeforeTheStartIsRefusedAndThePickerReopens() {
        ReserveActivity reserve = open("0");
        EditText start = reserve.findViewById(R.id.Et_start_date), end = reserve.findViewById(R.id.Et_end_date);
        // The start date opens as today, and the neutral button leaves it unchanged.
        assertEquals(ActionClass.DayDateWitZero(), start.getText().toString());
        start.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActionClass.DayDateWitZero(), start.getText().toString());
        start.performClick();
        pickDate(1406, 2, 10);
        assertEquals("1406/02/10", start.getText().toString());

        // The end picker opens at the chosen start date, and its year wheel cannot go below the
        // start year.
        end.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = wheels(picker.getWindow().getDecorView());
        assertEquals(1406, wheels.get(0).getValue());
        assertEquals(1406, wheels.get(0).getMinValue());
        assertEquals(10, wheels.get(2).getValue());
        // A date one day before the start is refused with a toast, and a new picker opens in place
        // of the first, so the user can pick again without another click.
        pickDate(1406, 2, 9);
        assertEquals("تاریخ پایان بزرگتر یا مساوی تاریخ شروع باید باشد", toast());
        assertNotSame(picker, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // A later date is accepted and written zero-padded as year/month/day.
        pickDate(1406, 3, 1);
        assertEquals("1406/03/01", end.getText().toString());
    }

    @Test
    public void missingFieldsAreMarkedPerType() {
        // For type "1" the start time is checked before the destination: the first submit marks
        // only the time.
        ReserveActivity reserve = open("1");
        reserve.findViewById(R.id.card_set_reserve).performClick();
        assertEquals("لطفا ساعت شروع را انتخاب کنید", ((EditText) reserve.findViewById(R.id.Et_start_time)).getError().toString());
        pickTime(reserve, 10, 0);
        reserve.findViewById(R.id.card_set_reserve).performClick();
        assertEquals("لطفا مقصد را انتخاب کنید", ((EditText) reserve.findViewById(R.id.Et_maghsad)).getError().toString());

        reserve = open("0");
        pickTime(reserve, 10, 0);
        ((EditText) reserve.findViewById(R.id.Et_end_date)).setText("");
        reserve.findViewById(R.id.card_set_reserve).performClick();
        assertEquals("لطفا تاریخ پایان را انتخاب کنید", ((EditText) reserve.findViewById(R.id.Et_end_date)).getError().toString());
        ((EditText) reserve.findViewById(R.id.Et_start_date)).setText("");
        reserve.findViewById(R.id.card_set_reserve).performClick();
        assertEquals("لطفا تاریخ شروع را انتخاب کنید", ((EditText) reserve.findViewById(R.id.Et_start_date)).getError().toString());

        reserve = open("3");
        pickTime(reserve, 10, 0);
        reserve.findViewById(R.id.card_set_reserve).performClick();
        // Type "3" marks the out-of-city destination field, not the route destination field.
        assertEquals("لطفا مقصد را انتخاب کنید", ((EditText) reserve.findViewById(R.id.Et_maghsad_out)).getError().toString());
        ((EditText) reserve.findViewById(R.id.Et_maghsad_out)).setText("شهر یزد");
        EditText end = reserve.findViewById(R.id.Et_end_date);
        end.setText("");
        reserve.findViewById(R.id.card_set_reserve).performClick();
        assertEquals("لطفا تاریخ پایان را انتخاب کنید", end.getError().toString());
        end.setText(ActionClass.DayDateWitZero());
        ((EditText) reserve.findViewById(R.id.Et_start_date)).setText("1499/01/01"); // moved after the end
        reserve.findViewById(R.id.card_set_reserve).performClick();
        // A start after the end is reported on the end field here, while the picker reports the
        // same rule with a toast.
        assertEquals("تاریخ پایان بزرگتر یا مساوی تاریخ شروع باید باشد", end.getError().toString());
        // The services count of 6 shows that none of the rejected submits added a service, and the
        // button text is back for another try.
        assertEquals(6, server.list("services").size());
        assertEquals(View.VISIBLE, reserve.findViewById(R.id.tv_card_text).getVisibility());
    }

    @Test
    public void outOfCityPlaceSendsItsKmAndTheTrafficPlan() {
        ReserveActivity reserve = open("3");
        AutoCompleteTextView destination = reserve.findViewById(R.id.Et_maghsad_out);
        // The search returns three out-of-city places; index 1 is the one expected with 150 km.
        ListAdapter places = search(destination, "شهر", 3);
        places.getView(1, null, new FrameLayout(reserve)).performClick();
        ((android.widget.Spinner) reserve.findViewById(R.id.spi_type_tarh)).setSelection(2);
        pickTime(reserve, 6, 0);
        reserve.findViewById(R.id.card_set_reserve).performClick();
        waitFor(() -> dialog() != null && dialog().isShowing());

        List<JsonObject> services = server.list("services");
        JsonObject booked = services.get(services.size() - 1);
        assertEquals("شهر قم", booked.get("destination").getAsString());
        assertEquals(150, booked.get("km").getAsInt());
        assertEquals("zoj_fard", booked.get("type_tarh").getAsString());

        ReserveActivity typed = open("2");
        AutoCompleteTextView place = typed.findViewById(R.id.Et_maghsad_out);
        search(place, "شهر", 3).getView(0, null, new FrameLayout(typed)).performClick();
        place.setText("شهر یزد"); // a suggestion picked, then typed over
        pickTime(typed, 8, 0);
        typed.findViewById(R.id.card_set_reserve).performClick();
        // The new booking sits at index services.size(), one past the last index of the list read
        // after the first booking.
        waitFor(() -> server.list("services").size() == services.size() + 1);
        booked = server.list("services").get(services.size());
        assertEquals("شهر یزد", booked.get("destination").getAsString());
        // The typed text is sent as the destination, with type dasti instead of auto.
        assertEquals("dasti", booked.get("type_des").getAsString());
    }

    @Test
    public void serverErrorShowsTheErrorDialog() {
        ReserveActivity reserve = open("1");
        AutoCompleteTextView destination = reserve.findViewById(R.id.Et_maghsad), out = reserve.findViewById(R.id.Et_maghsad_out);
        // Both fields load their suggestions while the server is still running.
        search(destination, "فرودگاه", 2);
        search(out, "شهر", 3);
        server.stop();
        // Narrowing and widening the text happen after the server stops, so these counts come from
        // the suggestions already loaded.
        destination.setText("فرودگاه م"); // filtered here: narrower, then wider again
        out.setText("شهر ق");
        waitFor(() -> destination.getAdapter().getCount() == 1 && out.getAdapter().getCount() == 1);
        search(destination, "فرودگاه", 2);
        search(out, "شهر", 3);
        // Both progress bars must be hidden before booking, so no search is still running.
        waitFor(() -> reserve.findViewById(R.id.progressBar).getVisibility() == View.GONE
                && reserve.findViewById(R.id.progressBar_out).getVisibility() == View.GONE);
        pickTime(reserve, 10, 0);
        reserve.findViewById(R.id.card_set_reserve).performClick();
        waitFor(() -> dialog() != null && dialog().isShowing());
        // The error dialog has its own title, and the button text is shown again for another try.
        assertEquals("کاربر", text(dialog(), R.id.tv_title));
        assertEquals(View.VISIBLE, reserve.findViewById(R.id.tv_card_text).getVisibility());
    }
}
