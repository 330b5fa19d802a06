/*
 * Tests for the message list: listing and deleting messages, the empty text, the retry panel after
 * a refused or failed load, and a delete that the server rejects or cannot answer. The list helper
 * returns the recycler view only after it has an adapter, so counts and rows are read from loaded
 * data. Another user is chosen by writing token, name and id through InfoAction before the screen
 * opens.
 */
package com.galvotor.samtaxiuser.Panel.NotificationList;

import static org.junit.Assert.*;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvotor.samtaxiuser.Action.InfoAction;
import com.galvotor.samtaxiuser.AppTest;
import com.galvotor.samtaxiuser.MainActivity;
import com.galvotor.samtaxiuser.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationListActivityTest extends AppTest {

    NotificationListActivity open() {
        return Robolectric.buildActivity(NotificationListActivity.class).setup().get();
    }

    /**
     * Returns once the list has an adapter, which these tests take as the point where the load has
     * answered.
     */
    static RecyclerView list(NotificationListActivity activity) {
        RecyclerView rows = activity.findViewById(R.id.recyclerview_notification_list);
        waitFor(() -> rows.getAdapter() != null);
        return rows;
    }

    @Test
    public void messagesAreListedAndDeleted() throws Exception {
        MainActivity main = dashboard();
        main.findViewById(R.id.rel_notification_manger).performClick();
        NotificationListActivity messages = startFrom(main, NotificationListActivity.class);
        RecyclerView rows = list(messages);
        assertEquals(2, rows.getAdapter().getItemCount());
        View first = row(rows, 0);
        // The row shows its date and time in Persian digits.
        assertEquals("۱۴۰۵/۰۹/۲۰", text(first, R.id.tv_date_message));
        assertEquals("۱۰:۱۵", text(first, R.id.tv_time_message));
        assertEquals("سفر خوبی داشته باشید", text(first, R.id.tv_text_message));

        View second = row(rows, 1);
        // The message text is shown as sent, including its embedded link and Latin word.
        assertEquals("رسید سفر: https://rideapp.example/r/77 (Receipt)", text(second, R.id.tv_text_message));

        // the second is deleted while the answer for the first is on its way
        first.findViewById(R.id.img_delete_message).performClick();
        while (server.find("messages", "id", "1") != null) Thread.sleep(10);
        // The loop waits until the server has dropped message 1, and the pause lets that answer
        // return while the second delete starts; ending at zero rows shows the overlap removes
        // both.
        Thread.sleep(300);
        second.findViewById(R.id.img_delete_message).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals("پیام با موفقیت پاک شد", toast());
        assertNull(server.find("messages", "id", "2"));
    }

    @Test
    public void noMessagesShowTheEmptyText() {
        // This user has no messages on the server, so the empty text shows and the search bar
        // stays hidden.
        new InfoAction(app).SetInfo("token-maryam", "مریم احمدی", "2");
        NotificationListActivity messages = open();
        waitFor(() -> messages.findViewById(R.id.tv_no_message).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, messages.findViewById(R.id.linear_search).getVisibility());
    }

    @Test
    public void failedListShowsRetryThatLoads() throws Exception {
        // An expired token gives a refused load, and later a stopped server gives a failed one;
        // both must show the refresh panel.
        new InfoAction(app).SetInfo("expired", "x", "1");
        NotificationListActivity refused = open();
        waitFor(() -> refused.findViewById(R.id.linear_refresh).getVisibility() == View.VISIBLE);

        signIn();
        server.stop();
        NotificationListActivity messages = open();
        waitFor(() -> messages.findViewById(R.id.linear_refresh).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, messages.findViewById(R.id.linear_search).getVisibility());
        // Once the server is restarted, the retry button reloads the list and both messages
        // appear.
        startServer();
        messages.findViewById(R.id.btn_get_data).performClick();
        assertEquals(2, list(messages).getAdapter().getItemCount());
    }

    @Test
    public void failedDeleteKeepsTheRowAndSaysSo() {
        signIn();
        NotificationListActivity messages = open();
        RecyclerView rows = list(messages);
        // Removing message 1 from the server's state makes its delete fail while the row is still
        // listed.
        server.state.getAsJsonArray("messages").remove(server.find("messages", "id", "1"));
        row(rows, 0).findViewById(R.id.img_delete_message).performClick();
        waitFor(() -> toastShows("خطا در حذف پیام"));
        // The failed delete leaves both rows in the adapter.
        assertEquals(2, rows.getAdapter().getItemCount());

        server.stop();
        org.robolectric.shadows.ShadowToast.reset();
        row(rows, 1).findViewById(R.id.img_delete_message).performClick();
        waitFor(() -> toastShows("خطا در حذف پیام"));
        // With the server stopped the delete fails as well, and the row's delete icon stays
        // visible for another try.
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.img_delete_message).getVisibility());
    }
}
