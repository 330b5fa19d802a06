/*
 * Drives the login screen, where a card acts as the submit button. A tap shows a spinner, checks
 * the mobile number and password locally, and only if both pass hands them to ApiLogin. The error
 * callback restores the button, and it opens a support dialog for two server codes. On success
 * ApiLogin itself leaves this screen, so no success path is handled here.
 */
package com.galvotor.samtaxiuser.Login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.textfield.TextInputEditText;
import com.galvotor.samtaxiuser.Action.ActionClass;
import com.galvotor.samtaxiuser.Action.ShowAlert;
import com.galvotor.samtaxiuser.R;

public class LoginActivity extends AppCompatActivity {
    TextView tv_card_text;
    TextInputEditText Et_mobile , Et_password;
    CardView card_login;
    SpinKitView progress_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(LoginActivity.this);
        setContentView(R.layout.activity_login);
        // With edge-to-edge enabled, the root view is padded by the system bar insets so content
        // is not drawn under the bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // Must run after setContentView, since it looks up views in that layout.
        Cast();
    }

    void Cast(){
        tv_card_text = findViewById(R.id.tv_card_text);
        Et_mobile = findViewById(R.id.Et_mobile);
        Et_password = findViewById(R.id.Et_password);
        card_login = findViewById(R.id.card_login);
        progress_login = findViewById(R.id.progress_login);

        card_login.setOnClickListener(v -> {
            // The spinner is shown before validation, so every failing path below has to call
            // ShowBtn to bring the button back.
            ShowProgress();
            // The && stops early: if the mobile check fails, the password is not checked, so at
            // most one validation toast appears per tap.
            if (validateMobile() && validatePassword()){
                String mobile = Et_mobile.getText().toString();
                String password = Et_password.getText().toString();
                // This activity is passed as the Context because ApiLogin casts it to Activity to
                // start MainActivity and finish this screen.
                new ApiLogin(LoginActivity.this).LoginProcesses(mobile, password, new ApiLogin.ErrorCallBack() {
                    @Override
                    public void ErrorMessage(String type) {
                        ShowBtn();
                        // Other codes, such as "empty" or "failure", only restore the button,
                        // because ApiLogin has already shown a toast for them.
                        if (type.equals("no_user") || type.equals("password"))
                            new ShowAlert(LoginActivity.this).DialogSupport(type);
                    }
                });
            }else {
                ShowBtn();
            }
        });

    }

    /**
     * Accepts two forms: 11 digits starting with "09" (for example 09123456789) or 10 digits
     * starting with "9" (for example 9123456789). Any other input shows a toast and returns false.
     * The text is not trimmed, so spaces fail the digit check.
     */
    boolean validateMobile() {

        final String editmobile = Et_mobile.getText().toString();

        boolean state;

        if (editmobile.isEmpty()) {

            ActionClass.CustomToast(
                    this
                    ,"لطفا شماره موبایل را وارد نمایید");

            state = false;

        } else {

            // matches() must cover the whole string, so any character other than 0–9 fails,
            // including a leading "+".
            String NumberPattern = "[0-9]+";

            if (editmobile.matches(NumberPattern)) {

                // The 11-digit form needs the "09" prefix; for example, 08123456789 is rejected.
                if (editmobile.length() == 11) {

                    if (editmobile.substring(0, 2).equals("09")) {

                        state = true;

                    } else {
                        ActionClass.CustomToast(
                                this
                                ,"شماره موبایل وارد شده معتبر نمی باشد.");
                        state = false;
                    }

                } else  if (editmobile.length() == 10) {

                    // The 10-digit form is the same number without its leading zero.
                    if (editmobile.substring(0, 1).equals("9")) {

                        state = true;

                    } else {
                        ActionClass.CustomToast(
                                this
                                ,"شماره موبایل وارد شده معتبر نمی باشد.");
                        state = false;
                    }

                }else {
                    ActionClass.CustomToast(
                            this
                            ,"شماره موبایل وارد شده معتبر نمی باشد.");
                    state = false;
                }

            } else {

                ActionClass.CustomToast(
                        this
                        ,"شماره موبایل را به درستی وارد نمایید");
                state = false;
            }
        }
        return state;
    }

    /**
     * Returns true only for a password that is non-empty after trimming and at least 6 characters
     * long.
     */
    boolean validatePassword() {

        final boolean inputSucsses;
        // Trimming means a password of only spaces counts as empty.
        final String editpassword = Et_password.getText().toString( ).trim( );

        if (editpassword.isEmpty( )) {


            ActionClass.CustomToast(
                    this
                    ,"لطفا پسورد را وارد نمایید");
            inputSucsses = false;

        } else {
            // The length is taken from the field's raw text, spaces included, not from the trimmed
            // string; for example, "abc" has length 3 and is rejected.
            if (Et_password.length() < 6) {


                ActionClass.CustomToast(
                        this
                        ,"کلمه عبور حداقل باید شامل 6 کاراکتر باشد.");
                inputSucsses = false;
            } else {




                inputSucsses = true;

            }

        }

        return inputSucsses;
    }


    /**
     * ShowProgress and ShowBtn are mirror images: one hides the card's label and shows the
     * spinner, the other does the reverse.
     */
    void ShowProgress(){
        tv_card_text.setVisibility(View.GONE);
        progress_login.setVisibility(View.VISIBLE);
    }
    void ShowBtn(){
        tv_card_text.setVisibility(View.VISIBLE);
        progress_login.setVisibility(View.GONE);
    }


}
