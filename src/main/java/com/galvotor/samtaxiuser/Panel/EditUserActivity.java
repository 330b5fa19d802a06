/*
 * Lets the logged-in user change their password. The stored name is shown in the user name field,
 * the new password and its confirmation are checked locally, and the confirmed value is sent
 * through ApiPanel.UpdateUser. While the request is running, the update button is replaced by a
 * progress wheel. The name field is only displayed; it is never sent.
 */
package com.galvotor.samtaxiuser.Panel;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.galvotor.samtaxiuser.Action.ActionClass;
import com.galvotor.samtaxiuser.Action.InfoAction;
import com.galvotor.samtaxiuser.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class EditUserActivity extends AppCompatActivity {
    ApiPanel apiPanel;
    ImageView Im_close;
    TextView Tv_title;
    TextInputEditText user_name , password , re_password;
    Button Btn_update_user;
    ProgressWheel progress_update_user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user);
        Cast();
    }
    void Cast(){
        // Created before the click listener is set, because UpdateUser uses this instance.
        apiPanel = new ApiPanel(this);

        Im_close = findViewById(R.id.Im_close);
        Tv_title = findViewById(R.id.Tv_title);

        Tv_title.setText("ویرایش حساب کاربری");
        Im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon behaves like the system back button.
                onBackPressed();
            }
        });

        user_name = findViewById(R.id.user_name);
        password = findViewById(R.id.password);
        re_password = findViewById(R.id.re_password);
        Btn_update_user = findViewById(R.id.Btn_update_user);
        progress_update_user = findViewById(R.id.progress_update_user);

        // Reads the name saved in InfoAction under "name"; editing this field has no effect on the
        // request.
        user_name.setText(new InfoAction(EditUserActivity.this).GetInfo("name"));

        Btn_update_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateUser();
            }
        });
    }

    /**
     * Checks run in order: password empty, confirmation empty, then mismatch. The first failure
     * puts an error on its field and returns false, so only one error shows at a time. For
     * example, "abc" and "abd" fail on the mismatch. Unlike the login screen, no minimum length is
     * enforced.
     */
    boolean Validate(){
        if (password.getText().toString().isEmpty()){
            password.setError("لطفا کلمه عبور مد نظر را وارد کنید");
            return false;
        }else if (re_password.getText().toString().isEmpty()){
            re_password.setError("لطفا کلمه عبور مد نظر را وارد کنید");
            return false;
        }else if (!re_password.getText().toString().equals(password.getText().toString())){
            re_password.setError("تکرار کلمه عبور با اصل برابر نیست !");
            return false;
        }
        return true;
    }

    void UpdateUser(){
        // The button is hidden before validation, so the failing branch below must show it again.
        Btn_update_user.setVisibility(View.GONE);
        progress_update_user.setVisibility(View.VISIBLE);
        if (Validate()){
            // The confirmation text is sent; once Validate passes, it is equal to the password
            // field.
            apiPanel.UpdateUser(re_password.getText().toString(), new ApiPanel.UpdateCallBack() {
                @Override
                public void CallBack(String type) {
                    progress_update_user.setVisibility(View.GONE);
                    Btn_update_user.setVisibility(View.VISIBLE);
                        // Only the exact reply "success" counts as success; "error" or any other
                        // body shows the connection toast.
                        if (type.equals("success")){
                            ActionClass.CustomToast(
                                    EditUserActivity.this
                                    ,"تغییر کلمه عبور با موفقیت انجام شد");
                        }else{
                            ActionClass.CustomToast(
                                    EditUserActivity.this
                                    ,"مشکل در ارتباط با سرور");
                        }
                }
            });
        }else {
            // Restores the button when validation fails, since no request was sent and no callback
            // will follow.
            progress_update_user.setVisibility(View.GONE);
            Btn_update_user.setVisibility(View.VISIBLE);
        }
    }
}
