/*
 * Robolectric tests of SplashActivity's start-up checks. They cover the version label and the
 * routes it takes by connectivity, server version and stored token: login without a token, the
 * dashboard for an accepted token, and an alert or the refresh row when a check fails. Refresh and
 * the alert buttons run the checks again, so tests change server state between a failure and the
 * retry.
 */
package com.galvotor.samtaxiuser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.galvotor.samtaxiuser.Action.InfoAction;
import com.galvotor.samtaxiuser.Login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;


public class SplashActivityTest extends AppTest {

    SplashActivity start() {
        // Each call creates and resumes a new splash, which starts its checks.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void showsVersionAndOpensLoginWithoutToken() {
        SplashActivity splash = start();
        assertEquals("ورژن برنامه : ۱.۰", text(splash.findViewById(R.id.main), R.id.tv_versionApp));
        startFrom(splash, LoginActivity.class);
    }

    @Test
    public void acceptedTokenOpensDashboard() {
        signIn();
        startFrom(start(), MainActivity.class);
    }

    @Test
    public void refusedTokenShowsAuthAlertAndTryAgainChecksAgain() {
        new InfoAction(app).SetInfo("expired", "x", "1");
        SplashActivity splash = start();
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals("اعتبار سنجی", text(dialog(), R.id.tv_title));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.linear_refresh).getVisibility());

        // Giving user 1 the token "expired" makes the server accept the stored login, so the left
        // alert button's retry reaches the dashboard.
        server.find("users", "id", "1").addProperty("token", "expired");
        dialog().findViewById(R.id.linear_left).performClick();
        startFrom(splash, MainActivity.class);
    }

    @Test
    public void oldVersionShowsUpdateAlertThatOpensTheLink() {
        // A server version above the app's 1.0 brings up the update alert, and its right button
        // starts a browser view intent.
        server.state.addProperty("version", "2.0");
        SplashActivity splash = start();
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals("بروزرسانی برنامه", text(dialog(), R.id.tv_title));
        dialog().findViewById(R.id.linear_right).performClick();
        Intent browser = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://rideapp.example/download/samtaxiuser.apk", browser.getDataString());
    }

    @Test
    public void serverDownShowsRefreshThatRetries() throws Exception {
        // With the server down, the refresh row replaces the progress view. After a restart, a
        // click hides it and, with no token stored, the checks go on to login.
        server.stop();
        SplashActivity splash = start();
        View refresh = splash.findViewById(R.id.linear_refresh);
        waitFor(() -> refresh.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, splash.findViewById(R.id.progress_splash).getVisibility());

        startServer();
        refresh.performClick();
        assertEquals(View.GONE, refresh.getVisibility());
        startFrom(splash, LoginActivity.class);
    }

    @Test
    public void serverErrorsOnTheChecksShowRefresh() {
        // The checks fail one at a time: first the version check, then, with version back and
        // users removed, the token check. Each failure shows refresh, and restoring users lets the
        // next retry reach the dashboard.
        com.google.gson.JsonElement version = server.state.remove("version"); // the version check fails on the server
        SplashActivity splash = start();
        View refresh = splash.findViewById(R.id.linear_refresh);
        waitFor(() -> refresh.getVisibility() == View.VISIBLE);

        server.state.add("version", version);
        com.google.gson.JsonElement users = server.state.remove("users"); // then the token check does
        signIn();
        refresh.performClick();
        waitFor(() -> refresh.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, splash.findViewById(R.id.progress_splash).getVisibility());
        server.state.add("users", users);
        refresh.performClick();
        startFrom(splash, MainActivity.class);
    }

    @Test
    public void offlineShowsWifiAlert() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the splash shows the no-internet alert along with the refresh
        // row.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = start();
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals("عدم اتصال به اینترنت", text(dialog(), R.id.tv_title));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.linear_refresh).getVisibility());
    }
}
