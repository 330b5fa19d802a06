package com.galvotor.samtaxiuser.Action;

import android.app.ActivityManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.icu.text.SimpleDateFormat;
import android.icu.util.Calendar;
import android.icu.util.ULocale;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvotor.samtaxiuser.R;

import java.util.Date;
import java.util.Locale;

/**
 * The app's shared helpers: Persian digits, its toast, network, service and GPS checks, the
 * Jalali (Persian calendar) date and the time picker.
 */
public class ActionClass {
    /** The Jalali calendar, as Android's ICU keeps it. */
    static final ULocale JALALI = new ULocale("fa_IR@calendar=persian");

    /** TODO -> Turn ASCII digits into Persian digits, e.g. "1403/01/05" -> "۱۴۰۳/۰۱/۰۵" **/
    public static String SetNumberFa(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '0' && chars[i] <= '9') {
                chars[i] = (char) ('۰' + chars[i] - '0');
            }
        }
        return new String(chars);
    }

    /** TODO -> Show text in the app's own toast layout **/
    public static void CustomToast(Context context, String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
        TextView Tv_title_toast = view.findViewById(R.id.Tv_title_toast);
        Tv_title_toast.setText(text);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }

    /** TODO -> Whether the device has a connected network **/
    public static boolean internetConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /** TODO -> Whether this service of the app is running **/
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** TODO -> Whether the GPS location provider is on **/
    public static boolean Check_GPS(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** TODO -> Today's Jalali date as {year, month, day} **/
    public static int[] jalaliDayDate() {
        return jalaliDate(new Date());
    }

    static int[] jalaliDate(Date date) {
        Calendar calendar = Calendar.getInstance(JALALI);
        calendar.setTime(date);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
    }

    /** TODO -> Today's Jalali date as "yyyy/MM/dd" in ASCII digits **/
    public static String DayDateWitZero() {
        int[] date = jalaliDayDate();
        return String.format(Locale.US, "%04d/%02d/%02d", date[0], date[1], date[2]);
    }

    /** TODO -> Weekday and Jalali date for the dashboard, in Persian digits **/
    public static String DayDate() {
        return new SimpleDateFormat("EEEE yyyy/MM/dd", JALALI).format(new Date());
    }

    /** TODO -> The current time as it is sent to the server **/
    public static String TimeNow() {
        return new java.text.SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
    }

    /** TODO -> Time picker opening at timeBefore ("HH:mm") or now; gives back "HH:mm" **/
    public static void CreateTimeDialog(Context context, String timeBefore, TimePickerCallback timePickerCallback) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        int hour = now.get(java.util.Calendar.HOUR_OF_DAY);
        int minute = now.get(java.util.Calendar.MINUTE);
        if (timeBefore != null && timeBefore.matches("\\d{1,2}:\\d{2}.*")) {
            String[] split = timeBefore.split(":");
            hour = Integer.parseInt(split[0]);
            minute = Integer.parseInt(split[1]);
        }
        new TimePickerDialog(context, (view, hourOfDay, minuteOfHour) -> timePickerCallback.onTimeSelected(
                String.format(Locale.US, "%02d:%02d", hourOfDay, minuteOfHour)), hour, minute, true).show();
    }

    public interface TimePickerCallback {
        void onTimeSelected(String selectedTime);
    }
}
