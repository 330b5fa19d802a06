/*
 * Checks ActionClass's calendar and formatting helpers under Robolectric. It checks Jalali dates
 * of fixed Gregorian days across leap-year and year boundaries, and that today's zero-padded form
 * agrees with the header form. It also checks the Persian digit mapping and the time picker's
 * parsing and "HH:mm" result.
 */
package com.galvotor.samtaxiuser.Action;

import static org.junit.Assert.*;

import android.app.TimePickerDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTimePickerDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Robolectric supplies the Android ICU calendar classes and shadows for the dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionClassTest {

    /**
     * month - 1 because GregorianCalendar months are zero-based. Noon keeps the instant in the
     * middle of the day, away from midnight.
     */
    static int[] jalali(int year, int month, int day) {
        return ActionClass.jalaliDate(new GregorianCalendar(year, month - 1, day, 12, 0).getTime());
    }

    @Test
    public void jalaliDatesOfKnownDays() {
        // Nowruz: Gregorian 2024-03-20 is the first day of Jalali 1403.
        assertArrayEquals(new int[]{1403, 1, 1}, jalali(2024, 3, 20));
        assertArrayEquals(new int[]{1403, 12, 30}, jalali(2025, 3, 20)); // 1403 is a leap year
        assertArrayEquals(new int[]{1404, 1, 1}, jalali(2025, 3, 21));
        assertArrayEquals(new int[]{1404, 12, 29}, jalali(2026, 3, 20)); // 1404 is not
        assertArrayEquals(new int[]{1405, 1, 1}, jalali(2026, 3, 21));
        // A mid-year day, which checks the month count: 1405/09/26.
        assertArrayEquals(new int[]{1405, 9, 26}, jalali(2026, 12, 17));
        assertArrayEquals(new int[]{1405, 10, 11}, jalali(2027, 1, 1)); // Gregorian year boundary
    }

    @Test
    public void todayIsWrittenZeroPaddedForTheFormAndInPersianDigitsForTheHeader() {
        int[] today = ActionClass.jalaliDayDate();
        String form = ActionClass.DayDateWitZero();
        // DayDateWitZero pads to four, two and two digits, so "1405/1/5" would appear as
        // "1405/01/05".
        assertEquals(String.format("%04d/%02d/%02d", today[0], today[1], today[2]), form);
        // DayDate prints the weekday first, so only its tail is compared, with the padded form's
        // digits mapped to Persian.
        assertTrue(ActionClass.DayDate().endsWith(" " + ActionClass.SetNumberFa(form)));
        assertTrue(ActionClass.TimeNow().matches("\\d{2}:\\d{2}:\\d{2}"));
    }

    @Test
    public void persianDigits() {
        // Only ASCII digits change; the dot, slash, spaces and Persian letters pass through
        // unchanged.
        assertEquals("ورژن ۱۲.۰ - ۱۴۰۳/۰۹/۰۵", ActionClass.SetNumberFa("ورژن 12.0 - 1403/09/05"));
    }

    @Test
    public void timeDialogOpensAtTheGivenTimeOrNowAndGivesBackHoursAndMinutes() {
        String[] picked = new String[1];
        // "08:30" matches the pattern, so the dialog opens at 8:30 instead of now.
        ActionClass.CreateTimeDialog(RuntimeEnvironment.getApplication(), "08:30", time -> picked[0] = time);
        TimePickerDialog dialog = (TimePickerDialog) ShadowTimePickerDialog.getLatestDialog();
        ShadowTimePickerDialog shadow = (ShadowTimePickerDialog) org.robolectric.shadow.api.Shadow.extract(dialog);
        assertEquals(8, shadow.getHourOfDay());
        assertEquals(30, shadow.getMinute());
        // Changing the time and pressing the positive button fires the callback; 21 and 5 come
        // back zero-padded as "21:05".
        dialog.updateTime(21, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("21:05", picked[0]);

        // An empty string fails the pattern, so the dialog opens at the current hour.
        ActionClass.CreateTimeDialog(RuntimeEnvironment.getApplication(), "", time -> picked[0] = time);
        shadow = (ShadowTimePickerDialog) org.robolectric.shadow.api.Shadow.extract(ShadowTimePickerDialog.getLatestDialog());
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), shadow.getHourOfDay());
    }
}
