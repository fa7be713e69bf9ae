package i_it.game.libraries.ui.spinnerdatepicker;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Day, month and year spinners. The month is 0-based as in Calendar; the day range follows the
 * month and year shown. Years run from 1900 to the current year.
 */
public class DatePicker extends LinearLayout {

    private static final int MIN_YEAR = 1900;

    private final NumberPicker dayPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker yearPicker;

    public DatePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        dayPicker = addPicker(context, 1, 31);
        monthPicker = addPicker(context, 0, 11);
        monthPicker.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols(Locale.US).getShortMonths(), 12));
        yearPicker = addPicker(context, MIN_YEAR, Calendar.getInstance().get(Calendar.YEAR));
        NumberPicker.OnValueChangeListener updateDays = (picker, oldValue, newValue) -> updateDays();
        monthPicker.setOnValueChangedListener(updateDays);
        yearPicker.setOnValueChangedListener(updateDays);
    }

    private NumberPicker addPicker(Context context, int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(8, 0, 8, 0);
        addView(picker, params);
        return picker;
    }

    /**
     * Shows the date; values outside a spinner's range are clamped to it.
     */
    public void init(int year, int monthOfYear, int dayOfMonth) {
        yearPicker.setValue(year);
        monthPicker.setValue(monthOfYear);
        updateDays();
        dayPicker.setValue(dayOfMonth);
    }

    /**
     * A shorter month moves a day past its end to its last day.
     */
    private void updateDays() {
        Calendar calendar = new GregorianCalendar(getYear(), getMonth(), 1);
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return yearPicker.getValue();
    }

    public int getMonth() {
        return monthPicker.getValue();
    }

    public int getDayOfMonth() {
        return dayPicker.getValue();
    }
}
