// Stand-in (not the real library, which is served only on JitPack); see README.md.
package ir.hamsaa.persiandatepicker.api;

/**
 * Stand-in for the persiandatepicker library (served only on JitPack): what the dialog reports.
 */
public interface PersianPickerListener {
    void onDateSelected(PersianPickerDate persianPickerDate);

    void onDismissed();
}
