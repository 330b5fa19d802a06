package com.galvotor.samtaxiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.galvotor.samtaxiuser.Action.InfoAction;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Runs each test against a fresh stand-in server on the port of Config (the hosts file points its name here). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start(3000, Paths.get("stubs/standin-data.json"));
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void signIn() {
        new InfoAction(app).SetInfo("token-ali", "علی رضایی", "1");
    }

    /** Signs in and goes from the splash to the dashboard, as the app does. */
    protected MainActivity dashboard() {
        signIn();
        return startFrom(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
    }

    /** Goes from the splash, as the app does, to the screen it opens next. */
    protected <T extends Activity> T startFrom(Activity from, Class<T> next) {
        Intent intent = waitForActivity(from);
        assertEquals(intent.toString(), next.getName(), String.valueOf(intent.getComponent() == null ? null : intent.getComponent().getClassName()));
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    /** The next screen started; permission requests, which also start an activity, are passed over. */
    protected static Intent waitForActivity(Activity from) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(started[0].getAction()));
        return started[0];
    }

    protected static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.Tv_title_toast)).getText().toString();
    }

    protected static boolean toastShows(String text) {
        return ShadowToast.getLatestToast() != null && toast().equals(text);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Lays the list out and gives the row's view. */
    protected static View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the list to its end in a window one pixel high, so the rows above it go back for reuse. */
    protected static void scrollAway(androidx.recyclerview.widget.RecyclerView list) {
        list.setItemViewCacheSize(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1);
        list.scrollBy(0, 100000);
    }

    /** The wheels (year, month, day) of the date picker that is showing. */
    protected static java.util.List<android.widget.NumberPicker> wheels(View root) {
        java.util.List<android.widget.NumberPicker> found = new java.util.ArrayList<>();
        if (root instanceof android.widget.NumberPicker) found.add((android.widget.NumberPicker) root);
        else if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) found.addAll(wheels(((android.view.ViewGroup) root).getChildAt(i)));
        }
        return found;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
