/*
 * Tests for the services list in its reserve and finish modes. They cover reserved rows with their
 * place and call intents, changing a row's time through a dialog, cancelling with required notes,
 * refused changes that keep their dialogs open, and the empty and retry panels. The list helper,
 * also used by FinishedListTest, returns the recycler view once it has an adapter, and open builds
 * the screen with the given type extra. Each change is checked by reading the service back from
 * the fake server by id.
 */
package com.galvotor.samtaxiuser.Service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galvotor.samtaxiuser.AppTest;
import com.galvotor.samtaxiuser.MainActivity;
import com.galvotor.samtaxiuser.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTimePickerDialog;

public class ReservedListTest extends AppTest {

    /**
     * Returns once the given recycler view has an adapter; the id chooses the reserve or finish
     * list.
     */
    static RecyclerView list(ServicesActivity activity, int id) {
        RecyclerView rows = activity.findViewById(id);
        waitFor(() -> rows.getAdapter() != null);
        return rows;
    }

    ServicesActivity open(String type) {
        return Robolectric.buildActivity(ServicesActivity.class,
                new Intent(app, ServicesActivity.class).putExtra("type", type)).setup().get();
    }

    @Test
    public void reservedRowsOpenTheirPlacesChangeTimeAndCancel() {
        MainActivity main = dashboard();
        main.findViewById(R.id.card_list_reserve).performClick();
        ServicesActivity services = startFrom(main, ServicesActivity.class);
        RecyclerView rows = list(services, R.id.recyclerview_list_service_reserve);
        // The signed-in user has two reserved services on the server.
        assertEquals(2, rows.getAdapter().getItemCount());

        View first = row(rows, 0);
        assertEquals("مقصدی", text(first, R.id.tv_type_service));
        assertEquals("۱۴۰۵/۱۰/۰۱", text(first, R.id.tv_date_service));
        assertEquals("فرودگاه مهرآباد", text(first, R.id.tv_destination));
        assertEquals("وضعیت سرویس : رزرو شده", text(first, R.id.tv_status_service));
        // With no driver yet, the name shows the unknown text and the call card is hidden.
        assertEquals("نامشخص", text(first, R.id.tv_driver_name));
        assertEquals(View.GONE, first.findViewById(R.id.card_call_driver).getVisibility());
        // Origin and destination each open a geo URI of the form geo:lat,lng?q=lat,lng from that
        // place's coordinates.
        first.findViewById(R.id.tv_origin).performClick();
        assertEquals("geo:35.6997,51.338?q=35.6997,51.338", shadowOf(services).getNextStartedActivity().getDataString());
        first.findViewById(R.id.tv_destination).performClick();
        assertEquals("geo:35.6892,51.3134?q=35.6892,51.3134", shadowOf(services).getNextStartedActivity().getDataString());

        // change the time: the dialog opens at the row's time, and next at the new one
        first.findViewById(R.id.card_change_time).performClick();
        // The dialog starts at the row's time of 08:30; after 09:15 is picked and confirmed with
        // linear_right, the server holds 09:15 and reopening shows 09:15, so the row keeps the new
        // value.
        Dialog change = dialog();
        assertEquals("08:30", text(change, R.id.tv_change_time_service));
        change.findViewById(R.id.tv_change_time_service).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowTimePickerDialog.getLatestDialog();
        picker.updateTime(9, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        change.findViewById(R.id.linear_right).performClick();
        waitFor(() -> !change.isShowing());
        assertEquals("ساعت سرویس با موفقیت تغییر یافت", toast());
        assertEquals("09:15", server.find("services", "id", "1").get("time_service").getAsString());
        first.findViewById(R.id.card_change_time).performClick();
        assertEquals("09:15", text(dialog(), R.id.tv_change_time_service));
        dialog().findViewById(R.id.linear_left).performClick();

        // the second row has a driver to call and no origin place
        View second = row(rows, 1);
        assertEquals("رضا موسوی", text(second, R.id.tv_driver_name));
        assertEquals("سمند نقره ای", text(second, R.id.tv_driver_car));
        // The row that already has a driver offers no time change.
        assertEquals(View.GONE, second.findViewById(R.id.card_change_time).getVisibility());
        second.findViewById(R.id.tv_origin).performClick();
        // A row without an origin location answers the click with a toast instead of a map intent.
        assertEquals("برای این مبدا لوکیشن ست نشده است", toast());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        second.findViewById(R.id.card_call_driver).performClick();
        Intent call = shadowOf(services).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:09198887766", call.getDataString());

        // cancel: notes are required
        first.findViewById(R.id.card_cancel_service).performLongClick();
        Dialog cancel = dialog();
        // Confirming with empty notes is refused with a toast before the notes are filled in.
        cancel.findViewById(R.id.linear_right).performClick();
        assertEquals("وارد کردن توضیحات اجباری میباشد", toast());
        ((EditText) cancel.findViewById(R.id.Et_notes_cancel_service)).setText("برنامه تغییر کرد");
        cancel.findViewById(R.id.linear_right).performClick();
        scrollAway(rows); // the row is put back for reuse before the answer comes
        // The list drops to one row after the cancel succeeds, and the status and notes are then
        // read back from the server.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("سرویس با موفقیت کنسل شد!", toast());
        assertEquals("cancel", server.find("services", "id", "1").get("status").getAsString());
        assertEquals("برنامه تغییر کرد", server.find("services", "id", "1").get("notes_cancel").getAsString());
        // the cancelled row's holder now shows the one with a driver
        View left = row(rows, 0);
        assertEquals("رضا موسوی", text(left, R.id.tv_driver_name));
        assertEquals(View.VISIBLE, left.findViewById(R.id.card_call_driver).getVisibility());
        assertEquals(View.GONE, left.findViewById(R.id.card_change_time).getVisibility());
    }

    @Test
    public void refusedChangesKeepTheDialogOpenWithItsButtons() {
        signIn();
        RecyclerView rows = list(open("reserve"), R.id.recyclerview_list_service_reserve);
        // Marking service 1 as finished on the server makes it refuse both the time change and the
        // cancel for that row.
        server.find("services", "id", "1").addProperty("status", "finish");
        row(rows, 0).findViewById(R.id.card_change_time).performClick();
        Dialog change = dialog();
        change.findViewById(R.id.linear_right).performClick();
        waitFor(() -> toastShows("خطا در ثبت تغییرات مجدد تلاش فرمایید"));
        // The refused change keeps the dialog showing with its button bar visible for another try.
        assertTrue(change.isShowing());
        assertEquals(View.VISIBLE, change.findViewById(R.id.linear_show_btn).getVisibility());

        row(rows, 0).findViewById(R.id.card_cancel_service).performLongClick();
        Dialog cancel = dialog();
        ((EditText) cancel.findViewById(R.id.Et_notes_cancel_service)).setText("x");
        cancel.findViewById(R.id.linear_right).performClick();
        waitFor(() -> toastShows("خطا در کنسل کردن سرویس مجدد تلاش فرمایید"));
        // The refused cancel leaves both rows listed and the cancel dialog's buttons visible.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, cancel.findViewById(R.id.linear_show_btn).getVisibility());
    }

    @Test
    public void emptyListShowsNoDataAndServerDownShowsRetry() throws Exception {
        // This user has no finished services, so the no-data panel shows and search stays hidden.
        new com.galvotor.samtaxiuser.Action.InfoAction(app).SetInfo("token-maryam", "مریم احمدی", "2");
        ServicesActivity finished = open("finish");
        waitFor(() -> finished.findViewById(R.id.linear_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, finished.findViewById(R.id.linear_search).getVisibility());

        server.stop();
        ServicesActivity reserved = open("reserve");
        // With the server stopped the reserved list shows the refresh panel; after the restart,
        // the retry button brings back the search bar and this user's one reserved service.
        waitFor(() -> reserved.findViewById(R.id.linear_refresh).getVisibility() == View.VISIBLE);
        startServer();
        reserved.findViewById(R.id.btn_get_data).performClick();
        assertEquals(View.VISIBLE, reserved.findViewById(R.id.linear_search).getVisibility());
        RecyclerView rows = list(reserved, R.id.recyclerview_list_service_reserve);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("شهر کاشان", text(row(rows, 0), R.id.tv_destination));
    }
}
