/*
 * Shows one of three service lists in a single container, chosen by the "type" intent extra:
 * "reserve" or a missing extra gives ReserveFragment, "run" gives RunFragment, and any other value
 * gives FinishFragment, each with its own title.
 */
package com.galvotor.samtaxiuser.Service;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;

import com.galvotor.samtaxiuser.R;
import com.galvotor.samtaxiuser.Service.Fragments.FinishFragment;
import com.galvotor.samtaxiuser.Service.Fragments.ReserveFragment;
import com.galvotor.samtaxiuser.Service.Fragments.RunFragment;

public class ServicesActivity extends AppCompatActivity {

    TextView Tv_title;
    ImageView Im_close;
    FragmentContainerView fragment_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services);
        Tv_title = findViewById(R.id.Tv_title);
        Im_close = findViewById(R.id.Im_close);
        fragment_container = findViewById(R.id.fragment_container);

        // The close icon behaves exactly like the back button.
        Im_close.setOnClickListener(v -> onBackPressed());

        String type_service = getIntent().getStringExtra("type");

        Fragment selectedFragment;

        if (type_service != null) {

            if (type_service.equals("reserve")) {
                Tv_title.setText("سرویس های رزرو شده");
                selectedFragment = new ReserveFragment();
            } else if (type_service.equals("run")) {
                Tv_title.setText("سرویس های درحال اجرا");
                selectedFragment = new RunFragment();
            } else {
                Tv_title.setText("سرویس های تمام شده");
                selectedFragment = new FinishFragment();
            }
        } else {
            Tv_title.setText("سرویس های رزرو شده");
            selectedFragment = new ReserveFragment();
        }

        // This runs on every onCreate, so after a configuration change the chosen fragment
        // replaces whatever the fragment manager restored, with a fade in and out.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.fragment_container, selectedFragment)
                .commit();
    }


}
