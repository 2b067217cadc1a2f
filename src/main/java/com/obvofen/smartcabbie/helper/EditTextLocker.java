package com.obvofen.smartcabbie.helper;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.Arrays;

/**
 * Adds input limits to an EditText: a number of digits after the decimal point, or a number of
 * characters. Each limit is an InputFilter added to the field's own filters.
 */
public class EditTextLocker {

    private final EditText editText;

    public EditTextLocker(EditText editText) {
        this.editText = editText;
    }

    /** At most n digits after the decimal point; an edit that would give more is refused. */
    public void limitFractionDigitsinDecimal(final int n) {
        addFilter(new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                int dot = result.indexOf('.');
                if (dot >= 0 && result.length() - dot - 1 > n) {
                    // keep the text that the edit would have replaced
                    return dest.subSequence(dstart, dend);
                }
                return null;
            }
        });
    }

    /** At most n characters. */
    public void limitCharacters(int n) {
        addFilter(new InputFilter.LengthFilter(n));
    }

    private void addFilter(InputFilter filter) {
        InputFilter[] filters = editText.getFilters();
        filters = Arrays.copyOf(filters, filters.length + 1);
        filters[filters.length - 1] = filter;
        editText.setFilters(filters);
    }
}
