/*
 * Startup screen that shows the installed version and asks the server whether that version needs
 * an update, then sends the user on. If no update is needed and a token is stored, it checks the
 * token and opens the main screen on success, and without a token it opens login. A network
 * failure, an HTTP error or a rejected token brings up the refresh control, and clicking it
 * restarts the chain at the version check. No connection shows a dialog that leads to Wi-Fi or
 * data-usage settings.
 */
package com.galvotor.samtaxiuser;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.github.ybq.android.spinkit.SpinKitView;
import com.galvotor.samtaxiuser.Action.ActionClass;
import com.galvotor.samtaxiuser.Action.InfoAction;
import com.galvotor.samtaxiuser.Action.ShowAlert;
import com.galvotor.samtaxiuser.Login.LoginActivity;
import com.galvotor.samtaxiuser.Server.ApiInterface;
import com.galvotor.samtaxiuser.Server.NetworkClient;
import com.galvotor.samtaxiuser.Server.ServerData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashActivity extends AppCompatActivity {

    TextView  tv_versionApp;

    LinearLayout linear_refresh;
    SpinKitView progress_splash;

    /**
     * Filled from the package info in onCreate before anything else reads it. It is both shown on
     * screen and sent in the version check, so Cast and CheckVersion must run after it is set.
     */
    String version = "";
    ShowAlert showAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);

        setContentView(R.layout.activity_splash);
        // Pads the root view by the system-bar insets, so that with edge-to-edge drawing enabled
        // above, content is not drawn under the status or navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the running package stops startup with an unchecked exception.
            throw new RuntimeException(e);
        }
        Cast();
        // showAlert must exist before CheckVersion runs, because its callbacks show dialogs
        // through it.
        showAlert = new ShowAlert(SplashActivity.this);
        CheckVersion();

    }

    /** TODO -> Initialize all views **/
    void Cast()
    {
        tv_versionApp = findViewById(R.id.tv_versionApp);
        linear_refresh = findViewById(R.id.linear_refresh);
        progress_splash = findViewById(R.id.progress_splash);

        /** TODO -> Set text version **/
        tv_versionApp.setText("ورژن برنامه : " + ActionClass.SetNumberFa(version));
        /** TODO -> Refresh for Wifi off **/
        linear_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the refresh control and shows the spinner while the retry runs, and each
                // failure path below switches them back.
                linear_refresh.setVisibility(View.GONE);
                progress_splash.setVisibility(View.VISIBLE);
                CheckVersion();
            }
        });
    }
    /** TODO -> Check Update Version **/
    void CheckVersion()
    {
        // The call is enqueued asynchronously. On Android, Retrofit delivers both callbacks on the
        // main thread, which is why they can change views directly.
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<ServerData.Update> call = apiInterface.checkVersion(version);
        Callback<ServerData.Update> callback = new Callback<ServerData.Update>() {
            @Override
            public void onResponse(Call<ServerData.Update> call, Response<ServerData.Update> response) {
                if(response.isSuccessful())
                {
                    // The server answers the literal "no_update" when the version is current, and
                    // any other text is taken as the download address opened by the update dialog.
                    // A token counts as stored when GetInfo returns anything other than the string
                    // "null", which is its default for a missing key.
                    if(response.body().getText().equals("no_update"))
                    {
                        /** TODO -> Check existing Token **/
                        if(!new InfoAction(SplashActivity.this).GetInfo("token").equals("null"))
                        {
                            // Connectivity is checked only after the server has already answered.
                            // When the device reports offline, both branches show the refresh
                            // control and the connection dialog instead of going on.
                            if(!ActionClass.internetConnection(SplashActivity.this))
                            {
                                linear_refresh.setVisibility(View.VISIBLE);
                                progress_splash.setVisibility(View.GONE);
                                AlertInternet();
                            }
                            else
                            {
                                CheckToken();
                            }
                        }
                        else
                        {
                            /** TODO -> Check Internet of Open Login Activity **/
                            if(!ActionClass.internetConnection(SplashActivity.this))
                            {
                                linear_refresh.setVisibility(View.VISIBLE);
                                progress_splash.setVisibility(View.GONE);
                                AlertInternet();
                            }
                            else
                            {
                                // Starts login and finishes the splash, so Back does not lead back
                                // to it.
                                Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                finish();
                            }
                        }
                    }
                    else
                    {
                        // The right button opens the server's text in a browser, and the left one
                        // acts as Back and leaves the splash.
                        showAlert.AlertDialog("update",null, new ShowAlert.ClickOfLinear() {
                            @Override
                            public void linear_right(Dialog dialog) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.body().getText()));
                                startActivity(browserIntent);
                            }
                            @Override
                            public void linear_left(Dialog dialog) {
                                SplashActivity.this.onBackPressed();
                            }
                        });
                    }
                }
                else
                {
                    // An HTTP error brings back the refresh button, as a network failure does.
                    linear_refresh.setVisibility(View.VISIBLE);
                    progress_splash.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call<ServerData.Update> call, Throwable t) {
                linear_refresh.setVisibility(View.VISIBLE);
                progress_splash.setVisibility(View.GONE);
            }

        };
        call.enqueue(callback);
    }
    /** TODO -> Check Token **/
    void CheckToken()
    {
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        // Sends the stored token, and the server answers with a plain string body.
        Call<String> call = apiInterface.checkToken(new InfoAction(SplashActivity.this).GetInfo("token"));
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful())
                {
                    // "failed" and "catch" both count as a rejected token, and any other
                    // successful body is accepted and leads to the main screen.
                    if(response.body().equals("failed") || response.body().equals("catch"))
                    {
                        linear_refresh.setVisibility(View.VISIBLE);
                        progress_splash.setVisibility(View.GONE);

                        showAlert.AlertDialog("auth",null, new ShowAlert.ClickOfLinear() {
                            @Override
                            public void linear_right(Dialog dialog) {
                                // Choosing this clears every stored preference through ExitApp,
                                // which schedules a relaunch and ends the process.
                                new InfoAction(SplashActivity.this).ExitApp();
                            }

                            @Override
                            public void linear_left(Dialog dialog) {
                                // Retry closes the dialog and runs the token check again, and the
                                // refresh control shown above stays visible meanwhile.
                                dialog.dismiss();
                                CheckToken();
                            }
                        });
                    }
                    else
                    {
                        Intent i = new Intent(SplashActivity.this, MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                        // The custom transition is applied right after finish, so it animates the
                        // switch to the main screen.
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    }
                }
                else
                {
                    linear_refresh.setVisibility(View.VISIBLE);
                    progress_splash.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                linear_refresh.setVisibility(View.VISIBLE);
                progress_splash.setVisibility(View.GONE);
            }
        };
        call.enqueue(callback);
    }
    /** TODO -> Alert for Internet Off **/
    void AlertInternet()
    {
        // The right button opens Wi-Fi settings. The left one opens data-usage settings only on
        // Android 9 and later, and on older versions it just closes the dialog.
        showAlert.AlertDialog("wifi",null, new ShowAlert.ClickOfLinear() {
            @Override
            public void linear_right(Dialog dialog) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                dialog.dismiss();
            }
            @Override
            public void linear_left(Dialog dialog) {
                Intent intent = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    intent = new Intent(Settings.ACTION_DATA_USAGE_SETTINGS);
                }
                if (intent != null) {
                    startActivity(intent);
                }
                dialog.dismiss();
            }
        });
    }
}
