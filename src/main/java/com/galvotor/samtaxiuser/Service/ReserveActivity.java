/*
 * Lets a user fill in and send a reservation for one of four service types, "0" to "3", taken from
 * the "type_service" intent extra. The type picks the title, the visible form rows, the required
 * fields and which destination field is read. Typing three or more characters in a destination
 * field runs a delayed server search that feeds its autocomplete. Picking a suggestion copies its
 * name, coordinates and price or distance into fields shared by both searches and marks the
 * destination "auto"; other text marks it "dasti". Sending validates the form, builds one JSON
 * object from the fields and shared state, and posts it through ApiService.
 */
package com.galvotor.samtaxiuser.Service;

import android.app.TimePickerDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.galvotor.samtaxiuser.Action.ActionClass;
import com.galvotor.samtaxiuser.Action.ShowAlert;
import com.galvotor.samtaxiuser.R;
import com.galvotor.samtaxiuser.Server.ServerData;

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReserveActivity extends AppCompatActivity {
    TextView Tv_title;
    ImageView Im_close;
    Spinner spi_type_tarh;
    LinearLayout linear_type_maghsad, linear_type_way_out, linear_bargasht, linear_end_date, linear_type_tarh;
    /**
     * Overwritten in onCreate by the intent extra before Cast reads it; Cast and ValidateData
     * compare it only against "0" to "3".
     */
    String type_service = "0";
    EditText Et_start_date, Et_end_date, Et_start_time;
    CheckBox check_bargasht, check_koler;
    CardView card_set_reserve;
    SpinKitView progress_set_reserve;
    TextView tv_card_text;
    TimePickerDialog timePickerDialog;
    private AutoCompleteTextView Et_maghsad, Et_maghsad_out;
    private ProgressBar progressBar, progressBar_out;
    /**
     * These are the backing lists of the two adapters, and a search replaces their contents only
     * when it returns at least one item.
     */
    private List<ServerData.way> wayList = new ArrayList<>();
    private List<ServerData.way_out> wayOutList = new ArrayList<>();
    private WayAdapter wayAdapter;
    private WayOutAdapter wayOutAdapter;
    private ApiService apiService;
    /**
     * Created with no looper argument while the activity is built on the main thread, so the
     * delayed searches posted here run on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Shared by both destination fields: destination, the coordinates and price_des hold the last
     * picked suggestion. type_des is "auto" after a pick and "dasti" once the field text differs
     * from destination, a search finds nothing or the text is shorter than three characters.
     */
    String destination = "", price_des = "", type_des = "dasti";
    double lat_des = 0.0, lng_des = 0.0;
    /**
     * Only an out-of-city pick sets it, and sending a "dasti" destination resets it to 0.
     */
    int km = 0;
    PersianDatePickerDialog picker;
    Typeface iranianSansFont;
    /**
     * The index order matters: the spinner listener turns positions 0, 1 and 2 into the type_tarh
     * codes "0", "traffic" and "zoj_fard".
     */
    String[] options_tarh = {"ندارد", "طرح ترافیک", "طرح زوج و فرد"};
    String type_tarh="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve);
        // Must be read before Cast, which branches on it for the title and the visible rows.
        type_service = getIntent().getStringExtra("type_service");
        // Cast binds every view, so the adapters below can only be attached after it has run.
        Cast();

        wayAdapter = new WayAdapter(this, android.R.layout.simple_dropdown_item_1line, wayList);
        wayOutAdapter = new WayOutAdapter(this, android.R.layout.simple_dropdown_item_1line, wayOutList);
        Et_maghsad.setAdapter(wayAdapter);
        Et_maghsad_out.setAdapter(wayOutAdapter);

        wayAdapter.setOnItemClickListener(new WayAdapter.OnItemClickListener() {
            @Override
            public void BackData(ServerData.way way) {
                // destination is set before the field text below, so when setText fires the
                // watcher the text equals destination and type_des stays "auto"; a name of three
                // or more characters still schedules one more search.
                type_des = "auto";
                destination = way.getName();
                // The first location entry is taken as latitude and the second as longitude; an
                // empty location keeps the coordinates of any earlier pick.
                if (!way.getLocation().isEmpty()) {
                    lat_des = way.getLocation().get(0);
                    lng_des = way.getLocation().get(1);
                }
                price_des = way.getPrice();
                // The place's own code replaces the spinner choice and a missing one resets it to
                // "0"; the spinner itself is not moved to match.
                if(way.getType_tarh()!=null){
                    type_tarh = way.getType_tarh();
                }else{
                    type_tarh = "0";
                }
                runOnUiThread(() -> {
                    Et_maghsad.setText(way.getName());
                    Et_maghsad.dismissDropDown();
                });

            }

        });

        wayOutAdapter.setOnItemClickListener(new WayOutAdapter.OnItemClickListener() {
            @Override
            public void BackData(ServerData.way_out way_out) {
                type_des = "auto";
                destination = way_out.getName();
                if (!way_out.getLocation().isEmpty()) {
                    lat_des = way_out.getLocation().get(0);
                    lng_des = way_out.getLocation().get(1);
                }

                // An out-of-city pick sets km but leaves price_des and type_tarh as an earlier
                // pick or the spinner left them.
                km = way_out.getKm();
                runOnUiThread(() -> {
                    Et_maghsad_out.setText(way_out.getName());
                    Et_maghsad_out.dismissDropDown();
                });

            }

        });

        // Debounced search for in-city destinations
        Et_maghsad.addTextChangedListener(new TextWatcher() {
            private Runnable searchRunnable;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text other than the picked place's name is a destination typed by hand.
                if (!s.toString().equals(destination)) type_des = "dasti";
                // Remove the previous callbacks to prevent multiple calls
                if (searchRunnable != null) {
                    // Each keystroke cancels the search still waiting. For example, if "abc" is
                    // followed 200 ms later by "abcd", the "abc" search is removed and only "abcd"
                    // is sent, 700 ms after the last key.
                    handler.removeCallbacks(searchRunnable);
                }

                // Below three characters nothing is scheduled, and the pending search was already
                // cancelled above.
                if (s.length() >= 3) {
                    progressBar.setVisibility(View.VISIBLE);

                    searchRunnable = () -> {
                        searchCities(s.toString());
                    };

                    // Delay the search by 700 milliseconds
                    handler.postDelayed(searchRunnable, 700);
                } else {
                    // Fall back to a manually entered destination
                    type_des = "dasti";
                    progressBar.setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Debounced search for out-of-city destinations
        Et_maghsad_out.addTextChangedListener(new TextWatcher() {
            private Runnable searchRunnable;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This compares against the same destination field as the in-city watcher, because
                // both inputs share it.
                if (!s.toString().equals(destination)) type_des = "dasti";
                // Remove the previous callbacks to prevent multiple calls
                if (searchRunnable != null) {
                    handler.removeCallbacks(searchRunnable);
                }

                // Check if the input text has 3 or more characters
                if (s.length() >= 3) {
                    progressBar_out.setVisibility(View.VISIBLE);

                    searchRunnable = () -> {
                        searchWayOut(s.toString());
                    };

                    // Delay the search by 700 milliseconds
                    handler.postDelayed(searchRunnable, 700);
                } else {
                    type_des = "dasti";
                    progressBar_out.setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    void Cast() {
        Tv_title = findViewById(R.id.Tv_title);
        Im_close = findViewById(R.id.Im_close);
        // Each type sets its own title; a value outside "0" to "3" leaves the layout's title.
        if (type_service.equals("0")) {
            Tv_title.setText("ثبت  سرویس رزرو در اختیار");
        }

        if (type_service.equals("1")) {
            Tv_title.setText("ثبت  سرویس رزرو مسیردار");
        }
        if (type_service.equals("2")) {
            Tv_title.setText("ثبت  سرویس رزرو برون شهری");
        }
        if (type_service.equals("3")) {
            Tv_title.setText("ثبت  سرویس رزرو برون شهری-دراختیار");

        }

        Im_close.setOnClickListener(v -> onBackPressed());

        spi_type_tarh = findViewById(R.id.spi_type_tarh);
        ArrayAdapter<String> adapter_tarh = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, options_tarh);
        adapter_tarh.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spi_type_tarh.setAdapter(adapter_tarh);


        linear_type_maghsad = findViewById(R.id.linear_type_maghsad);
        linear_type_way_out = findViewById(R.id.linear_type_way_out);
        linear_bargasht = findViewById(R.id.linear_bargasht);
        linear_end_date = findViewById(R.id.linear_end_date);
        linear_type_tarh = findViewById(R.id.linear_type_tarh);


        // Row visibility by type: type 0 shows the traffic and end-date rows, type 1 the in-city
        // destination and return rows, and types 2 and 3 the out-of-city destination row. Type 3
        // also shows the traffic and end-date rows and hides the return row.
        if (type_service.equals("0")) {
            linear_type_maghsad.setVisibility(View.GONE);
            linear_type_way_out.setVisibility(View.GONE);
            linear_bargasht.setVisibility(View.GONE);
            linear_type_tarh.setVisibility(View.VISIBLE);
            linear_end_date.setVisibility(View.VISIBLE);

        }
        if (type_service.equals("1")) {
            linear_type_way_out.setVisibility(View.GONE);
            linear_end_date.setVisibility(View.GONE);
            linear_type_tarh.setVisibility(View.GONE);

            linear_type_maghsad.setVisibility(View.VISIBLE);
            linear_bargasht.setVisibility(View.VISIBLE);

        }
        if (type_service.equals("2") || type_service.equals("3")) {
            // Type 2 never sets linear_bargasht, so that row keeps whatever visibility the layout
            // gives it.
            if (type_service.equals("2")) {
                linear_type_tarh.setVisibility(View.GONE);
                linear_end_date.setVisibility(View.GONE);

            }else {

                linear_bargasht.setVisibility(View.GONE);
                linear_type_tarh.setVisibility(View.VISIBLE);
                linear_end_date.setVisibility(View.VISIBLE);
            }
            linear_type_maghsad.setVisibility(View.GONE);
            linear_type_way_out.setVisibility(View.VISIBLE);

        }

        check_bargasht = findViewById(R.id.check_bargasht);
        check_koler = findViewById(R.id.check_koler);


        spi_type_tarh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Position 0 maps to "0", the same as the field's default, so selecting it at
                // setup changes nothing.
                switch (position) {
                    case 0:
                        type_tarh = "0";
                        break;
                    case 1:
                        type_tarh = "traffic";
                        break;
                    case 2:
                        type_tarh = "zoj_fard";
                        break;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        spi_type_tarh.setSelection(0);


        Et_maghsad = findViewById(R.id.Et_maghsad);
        Et_maghsad_out = findViewById(R.id.Et_maghsad_out);
        progressBar = findViewById(R.id.progressBar);
        progressBar_out = findViewById(R.id.progressBar_out);
        Et_start_date = findViewById(R.id.Et_start_date);
        Et_end_date = findViewById(R.id.Et_end_date);
        Et_start_time = findViewById(R.id.Et_start_time);
        // Both dates start as today's date from ActionClass; the end-date picker later splits the
        // start date on "/" into year, month and day.
        Et_start_date.setText(ActionClass.DayDateWitZero());
        Et_end_date.setText(ActionClass.DayDateWitZero());
        card_set_reserve = findViewById(R.id.card_set_reserve);
        progress_set_reserve = findViewById(R.id.progress_set_reserve);
        tv_card_text = findViewById(R.id.tv_card_text);
        apiService = new ApiService(this);
        iranianSansFont = Typeface.createFromAsset(ReserveActivity.this.getAssets(), "fonts/iranian_sans.ttf");

        Et_start_date.setOnClickListener(view -> CreateDialogPicker("start"));
        Et_end_date.setOnClickListener(view -> CreateDialogPicker("end"));

        // The field's current text is passed to the dialog together with a callback that writes
        // the chosen time back.
        Et_start_time.setOnClickListener(view -> {
            String time_before = Et_start_time.getText().toString();
            ActionClass.CreateTimeDialog(this, time_before, new ActionClass.TimePickerCallback() {
                @Override
                public void onTimeSelected(String selectedTime) {
                    Et_start_time.setText(selectedTime);
                }
            });
        });

        // Every tap goes through SetServiceReserve, which ignores taps while a send is still in
        // progress.
        card_set_reserve.setOnClickListener(view -> {
            SetServiceReserve();
        });
    }

    /**
     * Called from the handler after the delay; the callback hides the progress bar on the UI
     * thread whether the search succeeds or fails.
     */
    private void searchCities(String query) {
        apiService.ListWay(query, new ApiService.ResponseListWay() {
            @Override
            public void Data(List<ServerData.way> ways) {
                runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                });
                // An empty result keeps the previous suggestions and marks the destination as
                // typed, so sending reads the field text instead.
                if (!ways.isEmpty()) {
                    wayList.clear();
                    wayList.addAll(ways);
                    // the new places are filtered by the text as it is now, and shown
                    wayAdapter.getFilter().filter(Et_maghsad.getText());
                } else {
                    type_des = "dasti";
                }
            }

            @Override
            public void error(String text) {
                runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                });
            }
        });
    }

    /**
     * Mirrors searchCities for the out-of-city field, its list and its progress bar.
     */
    private void searchWayOut(String query) {
        apiService.ListWayOut(query, new ApiService.ResponseListWayOut() {
            @Override
            public void Data(List<ServerData.way_out> way_outs) {
                runOnUiThread(() -> {
                    progressBar_out.setVisibility(View.GONE);
                });
                if (!way_outs.isEmpty()) {
                    wayOutList.clear();
                    wayOutList.addAll(way_outs);
                    wayOutAdapter.getFilter().filter(Et_maghsad_out.getText());
                } else {
                    type_des = "dasti";
                }

            }

            @Override
            public void error(String text) {
                runOnUiThread(() -> {
                    progressBar_out.setVisibility(View.GONE);
                });
            }
        });
    }

    void CreateDialogPicker(String type) {

        // The end picker needs the start date as its lower bound, so it refuses to open without
        // one and marks the start field.
        if (type.equals("end") && Et_start_date.getText().toString().isEmpty()) {
            Et_start_date.setError("لطفا ابتدا تاریخ شروع را انتخاب کنید");
            return;
        }
        // For "start", the dialog opens at today's Persian date and uses today's year as its
        // minimum.
        int[] gregorian_to_jalali = ActionClass.jalaliDayDate();
        int year = gregorian_to_jalali[0];
        int month = gregorian_to_jalali[1];
        int day = gregorian_to_jalali[2];

        // For "end", start text such as "1402/05/09" splits into 1402, 5 and 9, which become both
        // the initial date and the minimum year.
        if (type.equals("end")) {
            String date_start = Et_start_date.getText().toString();
            String[] split = date_start.split("/");
            year = Integer.parseInt(split[0]);
            month = Integer.parseInt(split[1]);
            day = Integer.parseInt(split[2]);
        }

        // These effectively final copies let the listener compare the chosen end date against the
        // bound.
        int finalYear = year;
        int finalMonth = month;
        int finalDay = day;
        picker = new PersianDatePickerDialog(this)
                .setPositiveButtonString("انتخاب")
                .setNegativeButton("بیخیال")
                .setTodayButton("امروز")
                .setTodayButtonVisible(true)
                .setMinYear(year)
                .setMaxYear(-1)
                .setMaxDay(-3)
                .setInitDate(year, month, day)
                .setTypeFace(iranianSansFont)
                .setActionTextColor(Color.BLUE)
                .setTitleType(2)
                .setShowInBottomSheet(true)
                .setListener(new PersianPickerListener() {
                    @Override
                    public void onDateSelected(PersianPickerDate persianPickerDate) {

                        String monthSelect;
                        // Single-digit months and days get a leading zero, so 1402, 5, 9 becomes
                        // "1402/05/09", the form ValidateData compares as text.
                        if (persianPickerDate.getPersianMonth() < 10) {
                            monthSelect = "0" + persianPickerDate.getPersianMonth();
                        } else {
                            monthSelect = String.valueOf(persianPickerDate.getPersianMonth());
                        }

                        String daySelect;
                        if (persianPickerDate.getPersianDay() < 10) {
                            daySelect = "0" + persianPickerDate.getPersianDay();
                        } else {
                            daySelect = String.valueOf(persianPickerDate.getPersianDay());
                        }

                        String selected_date = persianPickerDate.getPersianYear() + "/" + monthSelect + "/" + daySelect;
                        // A new start date neither clears nor rechecks the end date; ValidateData
                        // compares the two when sending.
                        if (type.equals("start")) {
                            runOnUiThread(() -> Et_start_date.setText(selected_date));
                        } else {
                            // End date must not be before the start date
                            int selectedValue = persianPickerDate.getPersianYear() * 10000
                                    + persianPickerDate.getPersianMonth() * 100 + persianPickerDate.getPersianDay();
                            // The dates are packed as year*10000 + month*100 + day so they compare
                            // in date order. With start 1402/05/09 the bound is 14020509, so
                            // 1402/05/08 (14020508) gets a toast and the dialog reopens, while
                            // 1402/05/09 is accepted.
                            if (selectedValue >= finalYear * 10000 + finalMonth * 100 + finalDay) {
                                runOnUiThread(() -> Et_end_date.setText(selected_date));

                            } else {
                                ActionClass.CustomToast(ReserveActivity.this, "تاریخ پایان بزرگتر یا مساوی تاریخ شروع باید باشد");
                                runOnUiThread(() -> CreateDialogPicker("end"));
                            }
                        }
                    }

                    @Override
                    public void onDismissed() {

                    }
                });

        picker.show();

    }


    void SetServiceReserve() {
        // The spinner shows while a reservation is on its way: another tap sends nothing.
        if (progress_set_reserve.getVisibility() == View.VISIBLE) return;

        // The button text is swapped for the spinner before validation. Each path that does not
        // keep a send in flight restores them: a failed check here, or the success or error
        // callback.
        tv_card_text.setVisibility(View.GONE);
        progress_set_reserve.setVisibility(View.VISIBLE);
        if (ValidateData()) {

            // A manual destination is read from the field that the type shows, and has no place,
            // price or distance, whatever an earlier pick left.
            if (type_des.equals("dasti")) {
                // Types 2 and 3 read the out-of-city field and the others the in-city one; type 0
                // shows neither, so it sends the hidden in-city field's text, which may be empty.
                destination = (type_service.equals("2") || type_service.equals("3") ? Et_maghsad_out : Et_maghsad).getText().toString();
                lat_des = 0.0;
                lng_des = 0.0;
                price_des = "";
                km = 0;
            }
            String start_date = Et_start_date.getText().toString();
            String end_date;
            // Only types 0 and 3 have an end-date row; the other types send the start date as the
            // end date, so both dates are equal.
            if (type_service.equals("0") || type_service.equals("3")) {
                end_date = Et_end_date.getText().toString();
            } else {
                end_date = Et_start_date.getText().toString();
            }

            String start_time = Et_start_time.getText().toString();


            // Fields that no suggestion filled are still sent with their defaults: price_des "",
            // lat/lng 0.0 and km 0.
            JSONObject data = new JSONObject();
            try {
                data.put("type_service", type_service);
                data.put("type_tarh", type_tarh);
                data.put("destination", destination);
                data.put("price_des", price_des);
                data.put("type_des", type_des);
                data.put("lat_des", lat_des);
                data.put("lng_des", lng_des);
                data.put("start_date", start_date);
                data.put("end_date", end_date);
                data.put("start_time", start_time);
                data.put("km", km);
                // The return checkbox is sent even for types whose row is hidden, with whatever
                // state it last had.
                data.put("bargasht", check_bargasht.isChecked());
                data.put("koler", check_koler.isChecked());

                apiService.SetServiceReserve(data, new ApiService.ResponseSetServiceReserve() {
                    @Override
                    public void success() {
                        // Only the input fields are cleared; clearing the destination fields makes
                        // type_des "dasti" again through their watchers. type_tarh keeps its value.
                        new ShowAlert(ReserveActivity.this).DialogSupport("success");
                        runOnUiThread(() -> {
                            Et_maghsad.setText("");
                            Et_maghsad_out.setText("");
                            Et_start_date.setText("");
                            Et_end_date.setText("");
                            Et_start_time.setText("");
                            tv_card_text.setVisibility(View.VISIBLE);
                            progress_set_reserve.setVisibility(View.GONE);
                        });
                    }

                    @Override
                    public void error(String text) {
                        // Any server error shows the same "no_user" dialog, and the error text is
                        // not used here.
                        new ShowAlert(ReserveActivity.this).DialogSupport("no_user");
                        tv_card_text.setVisibility(View.VISIBLE);
                        progress_set_reserve.setVisibility(View.GONE);
                    }
                });


            } catch (JSONException e) {
                // For doubles, put throws only on NaN or infinite values, so lat_des and lng_des
                // must be finite to reach the send.
                throw new RuntimeException(e);
            }

        } else {
            tv_card_text.setVisibility(View.VISIBLE);
            progress_set_reserve.setVisibility(View.GONE);
        }

    }

    /**
     * The checks run in order and stop at the first failure, marking only that field. An end date,
     * not before the start date, is required for types 0 and 3, an in-city destination for type 1
     * and an out-of-city one for types 2 and 3.
     */
    boolean ValidateData() {

        // Validate start date
        if (Et_start_date.getText().toString().isEmpty()) {
            Et_start_date.setError("لطفا تاریخ شروع را انتخاب کنید");
            return false;
        }

        // Validate start time
        if (Et_start_time.getText().toString().isEmpty()) {
            Et_start_time.setError("لطفا ساعت شروع را انتخاب کنید");
            return false;
        }

        // Validate end date if type_service is "0" or "3"
        if ((type_service.equals("0") || type_service.equals("3")) && Et_end_date.getText().toString().isEmpty()) {
            Et_end_date.setError("لطفا تاریخ پایان را انتخاب کنید");
            return false;
        }
        // Both dates are "yyyy/MM/dd", so their text order is their date order.
        if ((type_service.equals("0") || type_service.equals("3"))
                && Et_end_date.getText().toString().compareTo(Et_start_date.getText().toString()) < 0) {
            Et_end_date.setError("تاریخ پایان بزرگتر یا مساوی تاریخ شروع باید باشد");
            return false;
        }

        // Validate destination if type_service is "1"
        if (type_service.equals("1") && Et_maghsad.getText().toString().isEmpty()) {
            Et_maghsad.setError("لطفا مقصد را انتخاب کنید");
            return false;
        }
        if ((type_service.equals("2") || type_service.equals("3")) && Et_maghsad_out.getText().toString().isEmpty()) {
            Et_maghsad_out.setError("لطفا مقصد را انتخاب کنید");
            return false;
        }

        return true;
    }
}
