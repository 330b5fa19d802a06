/*
 * Drives LoginActivity against the server that AppTest starts for each test. It covers a
 * successful login that stores the session and opens the dashboard, and local validation that
 * stops bad input before any request. It also covers the server's wrong-password and unknown-user
 * answers, which open a dialog, and an unreachable server, which shows a toast.
 */
package com.galvotor.samtaxiuser.Login;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import com.galvotor.samtaxiuser.Action.InfoAction;
import com.galvotor.samtaxiuser.AppTest;
import com.galvotor.samtaxiuser.MainActivity;
import com.galvotor.samtaxiuser.R;
import com.galvotor.samtaxiuser.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTest {

    /**
     * Built directly, without the splash, for the tests that only need the form.
     */
    LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills both fields and presses the login card, the same path a user takes.
     */
    public static void submit(LoginActivity login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.Et_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.Et_password)).setText(password);
        login.findViewById(R.id.card_login).performClick();
    }

    @Test
    public void rightMobileAndPasswordStoreTheSessionAndOpenTheDashboard() {
        // With no session stored, the splash opens LoginActivity; startFrom asserts that this is
        // the next screen.
        LoginActivity login = startFrom(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
        // The mobile is given without its leading zero and is still accepted, unlike the
        // "8121234567" case below.
        submit(login, "9121234567", "secret12");
        startFrom(login, MainActivity.class);
        InfoAction info = new InfoAction(app);
        // The token must be the one the server holds for user id 1.
        assertEquals(server.find("users", "id", "1").get("token").getAsString(), info.GetInfo("token"));
        assertEquals("علی رضایی", info.GetInfo("name"));
        assertEquals("1", info.GetInfo("id_user"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void invalidInputIsToldAndNothingIsSent() {
        LoginActivity login = login();
        // Each row is a mobile, a password and the toast expected for it, ordered so that each row
        // hits a different check.
        String[][] cases = {
                {"", "secret12", "لطفا شماره موبایل را وارد نمایید"},
                {"09abc12345", "secret12", "شماره موبایل را به درستی وارد نمایید"},
                {"08121234567", "secret12", "شماره موبایل وارد شده معتبر نمی باشد."},
                {"8121234567", "secret12", "شماره موبایل وارد شده معتبر نمی باشد."},
                {"0912123456", "secret12", "شماره موبایل وارد شده معتبر نمی باشد."},
                {"09121234567", "   ", "لطفا پسورد را وارد نمایید"},
                {"09121234567", "12345", "کلمه عبور حداقل باید شامل 6 کاراکتر باشد."},
        };
        // The same activity is reused, so each case also shows that the button is restored after
        // the previous one.
        for (String[] c : cases) {
            submit(login, c[0], c[1]);
            assertEquals(c[2], toast());
            // The button text is visible and the progress bar gone, so no request was started.
            assertEquals(View.VISIBLE, login.findViewById(R.id.tv_card_text).getVisibility());
            assertEquals(View.GONE, login.findViewById(R.id.progress_login).getVisibility());
        }
    }

    @Test
    public void wrongPasswordAndUnknownMobileOpenTheSupportDialog() {
        LoginActivity login = login();
        submit(login, "09121234567", "wrong-password");
        // The answer arrives on another thread, so the test runs the main looper until the dialog
        // shows.
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals("رمز عبور", text(dialog(), R.id.tv_title));
        dialog().dismiss();

        // An unknown mobile with a valid password gets a dialog with a different title.
        submit(login, "09120000001", "secret12");
        waitFor(() -> dialog().isShowing());
        assertEquals("کاربر", text(dialog(), R.id.tv_title));
        // Neither failed login stored a session.
        assertEquals("null", new InfoAction(app).GetInfo("token"));
    }

    @Test
    public void serverDownIsToldWithTheButtonBack() {
        // The server is stopped before the activity exists, so the request fails at connection.
        server.stop();
        LoginActivity login = login();
        submit(login, "09121234567", "secret12");
        waitFor(() -> toastShows("مشکل در ارتباط با سرور !"));
        // After the failure toast, the button is shown again, so the user can retry.
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_card_text).getVisibility());
    }
}
