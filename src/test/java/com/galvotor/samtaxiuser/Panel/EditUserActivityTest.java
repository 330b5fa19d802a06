/*
 * Tests for the password change screen. They cover changing the password from the dashboard and
 * then logging in with it, field errors for empty or mismatched entries, and the connection toast
 * for a refused token, a server error and a stopped server. Every case goes through change, which
 * fills both password fields and presses the update button.
 */
package com.galvotor.samtaxiuser.Panel;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import com.galvotor.samtaxiuser.AppTest;
import com.galvotor.samtaxiuser.Login.LoginActivity;
import com.galvotor.samtaxiuser.Login.LoginActivityTest;
import com.galvotor.samtaxiuser.MainActivity;
import com.galvotor.samtaxiuser.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EditUserActivityTest extends AppTest {

    /**
     * Sets the new password and its repeat, then submits; any error or toast check comes after the
     * call.
     */
    static void change(EditUserActivity edit, String password, String again) {
        ((EditText) edit.findViewById(R.id.password)).setText(password);
        ((EditText) edit.findViewById(R.id.re_password)).setText(again);
        edit.findViewById(R.id.Btn_update_user).performClick();
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() {
        MainActivity main = dashboard();
        main.findViewById(R.id.img_account_manger).performClick();
        EditUserActivity edit = startFrom(main, EditUserActivity.class);
        // The name field opens filled with the signed-in user's name.
        assertEquals("علی رضایی", ((EditText) edit.findViewById(R.id.user_name)).getText().toString());

        change(edit, "newpass99", "newpass99");
        waitFor(() -> toastShows("تغییر کلمه عبور با موفقیت انجام شد"));

        // Logging in again with the new password and reaching MainActivity shows the server stored
        // the change.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginActivityTest.submit(login, "09121234567", "newpass99");
        startFrom(login, MainActivity.class);
    }

    @Test
    public void emptyAndMismatchedPasswordsAreMarkedOnTheirFields() {
        signIn();
        EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class).setup().get();
        EditText password = edit.findViewById(R.id.password), again = edit.findViewById(R.id.re_password);
        // Each case fills one field and leaves the other empty or different, so the error lands on
        // a single field: empty first, then empty repeat, then a mismatch.
        change(edit, "", "x");
        assertEquals("لطفا کلمه عبور مد نظر را وارد کنید", password.getError().toString());
        change(edit, "newpass99", "");
        assertEquals("لطفا کلمه عبور مد نظر را وارد کنید", again.getError().toString());
        change(edit, "newpass99", "newpass98");
        assertEquals("تکرار کلمه عبور با اصل برابر نیست !", again.getError().toString());
        // None of the three rejected submits reached the server, because the stored password is
        // unchanged.
        assertEquals("secret12", server.find("users", "id", "1").get("password").getAsString());
    }

    @Test
    public void refusedOrFailedChangeShowsTheConnectionToast() {
        // A token the server refuses makes the first submit fail with the same toast as a server
        // fault.
        new com.galvotor.samtaxiuser.Action.InfoAction(app).SetInfo("expired", "x", "1");
        EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class).setup().get();
        change(edit, "newpass99", "newpass99");
        waitFor(() -> toastShows("مشکل در ارتباط با سرور"));

        server.state.remove("users"); // the server fails: HTTP 500
        // The toast record is reset so the next wait can only pass on a new toast.
        org.robolectric.shadows.ShadowToast.reset();
        change(edit, "newpass99", "newpass99");
        waitFor(() -> toastShows("مشکل در ارتباط با سرور"));
        // After the failure the update button is visible again, so the user can retry.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.Btn_update_user).getVisibility());

        // With the server stopped, a fresh screen still gives the same toast, so refusal, server
        // error and no connection all look alike to the user.
        server.stop();
        signIn();
        edit = Robolectric.buildActivity(EditUserActivity.class).setup().get();
        change(edit, "newpass99", "newpass99");
        waitFor(() -> toastShows("مشکل در ارتباط با سرور"));
    }
}
