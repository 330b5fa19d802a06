// Stand-in (not the real library, which is served only on JitPack); see README.md.
package ir.hamsaa.persiandatepicker.api;

/**
 * Stand-in for the persiandatepicker library (served only on JitPack): the Jalali date that the
 * dialog hands back.
 */
public class PersianPickerDate {
    private final int year, month, day;

    public PersianPickerDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getPersianYear() {
        return year;
    }

    public int getPersianMonth() {
        return month;
    }

    public int getPersianDay() {
        return day;
    }
}
