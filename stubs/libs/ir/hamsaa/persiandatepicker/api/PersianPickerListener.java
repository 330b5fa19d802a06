package ir.hamsaa.persiandatepicker.api;

/**
 * Stand-in for the persiandatepicker library (served only on JitPack): what the dialog reports.
 */
public interface PersianPickerListener {
    void onDateSelected(PersianPickerDate persianPickerDate);

    void onDismissed();
}
