package com.obvofen.smartcabbie.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog with a month wheel and a year wheel (1950 to this year), built in code. The picked
 * month is read as its English name, e.g. "March", and the year as a number.
 */
public class MonthYearPicker {

    private static final String[] MONTHS = Arrays.copyOf(new DateFormatSymbols(Locale.ENGLISH).getMonths(), 12);
    private static final int MIN_YEAR = 1950;

    private final Activity activity;
    private AlertDialog dialog;
    private NumberPicker monthPicker;
    private NumberPicker yearPicker;

    public MonthYearPicker(Activity activity) {
        this.activity = activity;
    }

    /** Creates the dialog on this month and year; either listener may be null. */
    public void build(DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        Calendar now = Calendar.getInstance();
        monthPicker = new NumberPicker(activity);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        monthPicker.setDisplayedValues(MONTHS);
        monthPicker.setValue(now.get(Calendar.MONTH));
        yearPicker = new NumberPicker(activity);
        yearPicker.setMinValue(MIN_YEAR);
        yearPicker.setMaxValue(now.get(Calendar.YEAR));
        yearPicker.setValue(now.get(Calendar.YEAR));
        yearPicker.setWrapSelectorWheel(false);

        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER);
        layout.addView(monthPicker);
        layout.addView(yearPicker);

        dialog = new AlertDialog.Builder(activity)
                .setTitle("Select month and year")
                .setView(layout)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", cancelListener)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public String getSelectedMonthName() {
        return MONTHS[monthPicker.getValue()];
    }

    public int getSelectedYear() {
        return yearPicker.getValue();
    }
}
