/*
 * Home screen of the app. On creation it makes sure ResponseService is running, binds the layout's
 * cards and header views, fills in the user name, today's date and a profile picture fetched
 * through ApiPanel, and sends each card tap to the reservation, service-list, account or
 * notification screen. On every resume it asks for the next missing permission in the chain
 * location, background location, notification, one request per pass. A granted location or
 * background-location result starts ResponseService again if it is not running. The lifecycle
 * callbacks set the shared static NotificationCreate.show_notification flag to "no" while this
 * screen is in front and to "ok" once it pauses.
 */
package com.galvotor.samtaxiuser;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.galvotor.samtaxiuser.Action.ActionClass;
import com.galvotor.samtaxiuser.Action.InfoAction;
import com.galvotor.samtaxiuser.Action.NotificationCreate;
import com.galvotor.samtaxiuser.Action.SetAnimation;
import com.galvotor.samtaxiuser.Action.ShowAlert;
import com.galvotor.samtaxiuser.Panel.ApiPanel;
import com.galvotor.samtaxiuser.Panel.EditUserActivity;
import com.galvotor.samtaxiuser.Panel.NotificationList.NotificationListActivity;
import com.galvotor.samtaxiuser.Server.ServerData;
import com.galvotor.samtaxiuser.Service.ReserveActivity;
import com.galvotor.samtaxiuser.Service.ServicesActivity;
import com.galvotor.samtaxiuser.Services.ResponseService;
import com.galvotor.samtaxiuser.Services.Restarter.ResponseRestart;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the view references bound in Cast. Permission answers come back through
 * onRequestPermissionsResult, told apart by the request codes below.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * These three codes must stay distinct, because onRequestPermissionsResult picks its branch by
     * this value alone.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    private static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 2;
    private static final int BACKGROUND_LOCATION_PERMISSION_REQUEST_CODE = 3;
    /**
     * The four reserve cards open ReserveActivity with type_service "0" to "3". The three list
     * cards open ServicesActivity with type "reserve", "run" or "finish".
     */
    CardView card_add_reserve_ekhtiar, card_add_reserve_way, card_add_reserve_way_ekhtiar,card_add_reserve_way_out,card_list_reserve,card_list_run,
            card_list_finish ;
    GridLayout grid_layout;
    SetAnimation setAnimation;
    TextView tv_user_name,tv_date_day;
    InfoAction infoAction ;
    ShowAlert showAlert;
    CircleImageView img_account_manger;
    RelativeLayout rel_notification_manger;

    boolean resume_service = false;
    String status_state = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_main);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // Cast binds views with findViewById, so it has to run after setContentView has inflated
        // activity_main.
        Cast();
    }
    void Cast() {
        // The service is started only when it is not already running, so a second launch of this
        // screen does not start it twice. From Android O a service started this way goes through
        // startForegroundService, which requires the service to move itself to the foreground soon
        // after it starts.
        if (!ActionClass.isMyServiceRunning(this, ResponseService.class)) {
            Intent service = new Intent(this, ResponseService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(service);
            } else {
                startService(service);
            }
        }
        grid_layout = findViewById(R.id.grid_layout);
        card_add_reserve_ekhtiar =  findViewById(R.id.card_add_reserve_ekhtiar);
        card_add_reserve_way =  findViewById(R.id.card_add_reserve_way);
        card_add_reserve_way_out =  findViewById(R.id.card_add_reserve_way_out);
        card_add_reserve_way_ekhtiar =  findViewById(R.id.card_add_reserve_way_ekhtiar);
        card_list_reserve =  findViewById(R.id.card_list_reserve);
        card_list_run =  findViewById(R.id.card_list_run);
        card_list_finish =  findViewById(R.id.card_list_finish);
        tv_date_day =  findViewById(R.id.tv_date_day);

        tv_user_name =  findViewById(R.id.tv_user_name);
        img_account_manger =  findViewById(R.id.img_account_manger);
        rel_notification_manger =  findViewById(R.id.rel_notification_manger);

        infoAction = new InfoAction(this);
        // The header name is whatever InfoAction returns for the key "name".
        tv_user_name.setText(infoAction.GetInfo("name"));
        tv_date_day.setText(ActionClass.DayDate());
        showAlert = new ShowAlert(this);
        setAnimation = new SetAnimation(this);
        status_state = infoAction.GetInfo("status_state");
        // The picture request is asynchronous, so Cast goes on binding listeners while it runs.
        // The image view is filled later from the callback, if at all.
        SetPersonelPic();


        // Bounces the whole card grid in over 2000 ms. The finish callback is empty, so nothing
        // here waits for the animation to end.
        setAnimation.animation(Techniques.BounceInDown, grid_layout.getId(), 2000, 0, true, new SetAnimation.Finish() {
            @Override
            public void finish() {

            }
        });
        // Each reserve card differs only in the type_service string it passes, and that string is
        // the only thing telling ReserveActivity which kind of reservation was chosen.
        card_add_reserve_ekhtiar.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, ReserveActivity.class).putExtra("type_service","0"));
            // overridePendingTransition has to follow startActivity directly so that the enter and
            // exit animations apply to this transition. Every card below repeats the same pair.
            overridePendingTransition(R.anim.enter, R.anim.exit);
        });
        card_add_reserve_way.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, ReserveActivity.class).putExtra("type_service","1"));
            overridePendingTransition(R.anim.enter, R.anim.exit);
        });
        card_add_reserve_way_out.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, ReserveActivity.class).putExtra("type_service","2"));
            overridePendingTransition(R.anim.enter, R.anim.exit);
        });
        card_add_reserve_way_ekhtiar.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, ReserveActivity.class).putExtra("type_service","3"));
            overridePendingTransition(R.anim.enter, R.anim.exit);
        });

        // The three list cards share one screen, and the type extra decides which list it shows.
        card_list_reserve.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this,ServicesActivity.class).putExtra("type",
                    "reserve"));
            overridePendingTransition(R.anim.enter, R.anim.exit);
        });
        card_list_run.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this,ServicesActivity.class).putExtra("type",
                    "run"));
            overridePendingTransition(R.anim.enter, R.anim.exit);
        });
        card_list_finish.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this,ServicesActivity.class).putExtra("type",
                    "finish"));
            overridePendingTransition(R.anim.enter, R.anim.exit);
        });
        img_account_manger.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, EditUserActivity.class));
            overridePendingTransition(R.anim.enter, R.anim.exit);
        });
        rel_notification_manger.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, NotificationListActivity.class));
            overridePendingTransition(R.anim.enter, R.anim.exit);
        });
    }
    void SetPersonelPic() {
        // A new ApiPanel is built on every call. The answer comes back through either pic or
        // Error, never as a return value.
        ApiPanel apiPanel = new ApiPanel(this);
        apiPanel.GetPersonelPic(new ApiPanel.PicPersonel() {
            @Override
            public void pic(ServerData.PersonelPic personelPic) {
                // On a null result or an error the image view keeps what the layout gave it. The
                // placeholder shows only while a load is running. A screen closed in the meantime
                // loads nothing: Glide refuses a destroyed activity.
                if (personelPic != null && !isDestroyed()) {
                    // The request URL is a fixed base address with the medium-size path from the
                    // result's index array appended. centerCrop fills the circular view.
                    Glide.with(MainActivity.this)
                            .load("http://media.example/" + personelPic.getIndexArray().getMedium())
                            .centerCrop().placeholder(R.drawable.ic_person).into(img_account_manger);
                }
            }
            // On an error the image view stays as the layout left it, the same as on a null
            // result.
            @Override
            public void Error() {
            }
        });
    }

    /**
     * In this file the check runs only after location access is granted, so an offline device sees
     * the Wi-Fi alert at that point.
     */
    void CheckConnection() {
        if (!ActionClass.internetConnection(MainActivity.this)) {
            OffInternet();
        }
    }

    void OffInternet() {
        // The "wifi" alert has two buttons. The right one opens Wi-Fi settings. The left one opens
        // data usage settings.
        showAlert.AlertDialog("wifi", null, new ShowAlert.ClickOfLinear() {
            @Override
            public void linear_right(Dialog dialog) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                dialog.dismiss();
            }
            @Override
            public void linear_left(Dialog dialog) {
                Intent intent = null;
                // ACTION_DATA_USAGE_SETTINGS exists only from Android P, so on older devices the
                // intent stays null and the left button only dismisses the dialog.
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
    /**
     * Unlike checkLocationPermissions, this requests only when both fine and coarse location are
     * missing. With either one granted it shows the "location" alert instead, whose right button
     * opens the system location settings.
     */
    void OffLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    LOCATION_PERMISSION_REQUEST_CODE);
        } else {
            showAlert.AlertDialog("location", null, new ShowAlert.ClickOfLinear() {
                @Override
                public void linear_right(Dialog dialog) {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }

                @Override
                public void linear_left(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        resume_service = true;
        // One request at a time: each answer brings the screen back here, and the next missing
        // permission is asked then. Background location comes only after location is granted.
        if (!checkLocationPermissions() && !checkBackGroundLocationPermission()) {
            checkNotificationPermission();
        }
        // While this screen is in front the shared flag reads "no". onPause turns it back to "ok".
        NotificationCreate.show_notification = "no";
    }
    @Override
    protected void onPause() {
        super.onPause();
        NotificationCreate.show_notification = "ok";
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart sets "no" as well, before onResume runs and sets it again.
        NotificationCreate.show_notification = "no";

    }
    @Override
    protected void onDestroy() {
        // An explicit broadcast with the action "restartservice" goes to ResponseRestart as the
        // activity is destroyed. It is sent before super.onDestroy while the context is still
        // fully usable.
        Intent BroadcastIntent = new Intent();
        BroadcastIntent.setAction("restartservice");
        BroadcastIntent.setClass(this, ResponseRestart.class);
        this.sendBroadcast(BroadcastIntent);
        super.onDestroy();
    }
    /**
     * This runs on every resume, so a denied request is asked again each time the screen comes
     * back. It asks when either fine or coarse location is missing, and says whether it asked.
     */
    private boolean checkLocationPermissions() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    LOCATION_PERMISSION_REQUEST_CODE);
            return true;
        }
        return false;
    }
    /**
     * Background location exists only from Android Q, so older versions never get a request.
     * Says whether it asked.
     */
    private boolean checkBackGroundLocationPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                        BACKGROUND_LOCATION_PERMISSION_REQUEST_CODE);
                return true;
            }
        }
        return false;
    }
    /**
     * POST_NOTIFICATIONS became a runtime permission in Android TIRAMISU, so older versions are
     * never asked. Nothing is returned because this is the last step of the chain in onResume.
     */
    private void checkNotificationPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        NOTIFICATION_PERMISSION_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults follows the order of the requested array, so for the location request index
        // 0 is fine location. A grant of coarse location alone therefore neither starts the
        // service nor checks the connection.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE:
                // Once location access is granted, make sure the response service runs.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!ActionClass.isMyServiceRunning(this, ResponseService.class)) {
                        Intent service = new Intent(this, ResponseService.class);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(service);
                        } else {
                            startService(service);
                        }
                    }
                    // Runs only after a grant. A denial leaves the connection unchecked.
                    CheckConnection();
                }
                break;

            case NOTIFICATION_PERMISSION_REQUEST_CODE:
                // The notification permission result needs no further action.
                break;
            case BACKGROUND_LOCATION_PERMISSION_REQUEST_CODE:
                // A background-location grant also makes sure the service runs, but unlike the
                // location branch it does not check the connection.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!ActionClass.isMyServiceRunning(this, ResponseService.class)) {
                        Intent service = new Intent(this, ResponseService.class);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(service);
                        } else {
                            startService(service);
                        }
                    }
                }

        }
    }
}
