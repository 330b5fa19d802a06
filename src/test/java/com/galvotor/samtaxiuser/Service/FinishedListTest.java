/*
 * Opens the finished services list from the dashboard and checks its one row. It checks the
 * status, type and destination text, the hidden change controls, and the map and call intents
 * started from the origin and driver fields. It reuses ReservedListTest.list to wait for the
 * adapter.
 */
package com.galvotor.samtaxiuser.Service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvotor.samtaxiuser.AppTest;
import com.galvotor.samtaxiuser.MainActivity;
import com.galvotor.samtaxiuser.R;

import org.junit.Test;

public class FinishedListTest extends AppTest {

    @Test
    public void finishedRowsShowTheirPlaceAndCallTheDriver() {
        MainActivity main = dashboard();
        main.findViewById(R.id.card_list_finish).performClick();
        ServicesActivity services = startFrom(main, ServicesActivity.class);
        RecyclerView rows = ReservedListTest.list(services, R.id.recyclerview_list_service_finish);
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = row(rows, 0);
        assertEquals("وضعیت سرویس : پایان یافته", text(row, R.id.tv_status_service));
        assertEquals("برون شهری", text(row, R.id.tv_type_service));
        assertEquals("شهر کرج", text(row, R.id.tv_destination));
        // A finished service offers no status change, cancel or time change, so all three controls
        // are gone.
        for (int hidden : new int[]{R.id.rel_change_status, R.id.card_cancel_service, R.id.card_change_time}) {
            assertEquals(View.GONE, row.findViewById(hidden).getVisibility());
        }
        row.findViewById(R.id.tv_origin).performClick();
        // The origin opens a geo URI of the form geo:lat,lng?q=lat,lng built from the row's
        // coordinates.
        assertEquals("geo:35.6997,51.338?q=35.6997,51.338", shadowOf(services).getNextStartedActivity().getDataString());
        // The call permission is granted first, so the click is checked on the path that starts an
        // ACTION_CALL intent.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.card_call_driver).performClick();
        Intent call = shadowOf(services).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:09127654321", call.getDataString());
    }
}
