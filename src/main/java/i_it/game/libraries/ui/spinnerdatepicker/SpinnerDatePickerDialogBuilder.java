/*
 * Chained setters each store one value and return the same builder, so calls can come in any
 * order, and build passes every stored value to the package-private DatePickerDialog constructor.
 * Values never set keep Java's defaults (null context and callback, zero theme, year, month and
 * day), and build hands them over unchanged. Each call to build makes a new dialog from the
 * current values.
 */
package i_it.game.libraries.ui.spinnerdatepicker;

import android.content.Context;

/**
 * Collects the settings of a DatePickerDialog; monthOfYear is 0-based.
 */
public class SpinnerDatePickerDialogBuilder {

    private Context context;
    private DatePickerDialog.OnDateSetListener callback;
    private int spinnerTheme;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;

    public SpinnerDatePickerDialogBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public SpinnerDatePickerDialogBuilder callback(DatePickerDialog.OnDateSetListener callback) {
        this.callback = callback;
        return this;
    }

    public SpinnerDatePickerDialogBuilder spinnerTheme(int spinnerTheme) {
        this.spinnerTheme = spinnerTheme;
        return this;
    }

    public SpinnerDatePickerDialogBuilder year(int year) {
        this.year = year;
        return this;
    }

    public SpinnerDatePickerDialogBuilder monthOfYear(int monthOfYear) {
        this.monthOfYear = monthOfYear;
        return this;
    }

    public SpinnerDatePickerDialogBuilder dayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
        return this;
    }

    /**
     * The builder keeps its values after building, so changing one setter and building again gives
     * a second dialog with the other settings unchanged.
     */
    public DatePickerDialog build() {
        return new DatePickerDialog(context, spinnerTheme, callback, year, monthOfYear, dayOfMonth);
    }
}
