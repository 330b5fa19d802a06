// Stand-in (not the real library, which is served only on JitPack); see README.md.
package ir.hamsaa.persiandatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.icu.util.Calendar;
import android.icu.util.ULocale;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Date;

import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;

/**
 * Stand-in for the persiandatepicker library (served only on JitPack): a plain dialog with year,
 * month and day wheels of the Jalali calendar, only the builder calls the app makes. "Select" hands
 * back the picked date, "today" today's Jalali date, "cancel" calls onDismissed. The wheels start at
 * the init date and go no lower than the min year; a max year of -1 means ten years on. The bottom
 * sheet, typeface and title type of the library are not drawn.
 */
public class PersianDatePickerDialog {
    private final Context context;
    private String positive = "OK", negative = "Cancel", today = "Today";
    private boolean todayVisible;
    private int minYear = 1300, maxYear = -1, initYear, initMonth = 1, initDay = 1, actionColor;
    private PersianPickerListener listener;

    public PersianDatePickerDialog(Context context) {
        this.context = context;
    }

    public PersianDatePickerDialog setPositiveButtonString(String text) {
        positive = text;
        return this;
    }

    public PersianDatePickerDialog setNegativeButton(String text) {
        negative = text;
        return this;
    }

    public PersianDatePickerDialog setTodayButton(String text) {
        today = text;
        return this;
    }

    public PersianDatePickerDialog setTodayButtonVisible(boolean visible) {
        todayVisible = visible;
        return this;
    }

    public PersianDatePickerDialog setMinYear(int year) {
        minYear = year;
        return this;
    }

    public PersianDatePickerDialog setMaxYear(int year) {
        maxYear = year;
        return this;
    }

    public PersianDatePickerDialog setMaxDay(int day) {
        return this;
    }

    public PersianDatePickerDialog setInitDate(int year, int month, int day) {
        initYear = year;
        initMonth = month;
        initDay = day;
        return this;
    }

    public PersianDatePickerDialog setTypeFace(Typeface typeface) {
        return this;
    }

    public PersianDatePickerDialog setActionTextColor(int color) {
        actionColor = color;
        return this;
    }

    public PersianDatePickerDialog setTitleType(int titleType) {
        return this;
    }

    public PersianDatePickerDialog setShowInBottomSheet(boolean bottomSheet) {
        return this;
    }

    public PersianDatePickerDialog setListener(PersianPickerListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        NumberPicker year = wheel(minYear, maxYear > 0 ? maxYear : Math.max(initYear, minYear) + 10, initYear);
        NumberPicker month = wheel(1, 12, initMonth);
        NumberPicker day = wheel(1, 31, initDay);
        NumberPicker.OnValueChangeListener days = (picker, oldValue, newValue) ->
                day.setMaxValue(monthLength(year.getValue(), month.getValue()));
        year.setOnValueChangedListener(days);
        month.setOnValueChangedListener(days);
        days.onValueChange(month, 0, initMonth);

        LinearLayout wheels = new LinearLayout(context);
        wheels.addView(year);
        wheels.addView(month);
        wheels.addView(day);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(wheels)
                .setPositiveButton(positive, (d, which) -> listener.onDateSelected(
                        new PersianPickerDate(year.getValue(), month.getValue(), day.getValue())))
                .setNegativeButton(negative, (d, which) -> listener.onDismissed())
                .setOnCancelListener(d -> listener.onDismissed());
        if (todayVisible) {
            builder.setNeutralButton(today, (d, which) -> {
                Calendar now = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
                now.setTime(new Date());
                listener.onDateSelected(new PersianPickerDate(now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)));
            });
        }
        AlertDialog dialog = builder.show();
        if (actionColor != 0) {
            for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                    DialogInterface.BUTTON_NEUTRAL}) {
                if (dialog.getButton(button) != null) dialog.getButton(button).setTextColor(actionColor);
            }
        }
    }

    private NumberPicker wheel(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }

    /** The first six Jalali months have 31 days, the next five 30, Esfand 29 or 30 in a leap year. */
    private static int monthLength(int year, int month) {
        if (month <= 6) return 31;
        if (month <= 11) return 30;
        Calendar calendar = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
        calendar.clear();
        calendar.set(year, 11, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
