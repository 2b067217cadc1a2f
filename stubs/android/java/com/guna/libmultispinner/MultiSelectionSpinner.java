package com.guna.libmultispinner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the MultiSelectionSpinner of the libmultispinner library, which no registry here
 * serves: a Spinner that opens a multi-choice list when clicked, shows the picked items as its
 * text, and tells its listener the picks when the user confirms with OK.
 */
public class MultiSelectionSpinner extends Spinner {

    public interface OnMultipleItemsSelectedListener {
        void selectedIndices(List<Integer> indices);

        void selectedStrings(List<String> strings);
    }

    private final ArrayAdapter<String> adapter;
    private String[] items = new String[0];
    private boolean[] selection = new boolean[0];
    private OnMultipleItemsSelectedListener listener;

    public MultiSelectionSpinner(Context context) {
        this(context, null);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        adapter.add("");
        super.setAdapter(adapter);
    }

    public void setListener(OnMultipleItemsSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> items) {
        this.items = items.toArray(new String[0]);
        this.selection = new boolean[this.items.length];
        showSelection();
    }

    /** Picks exactly the given items (those that are in the list). */
    public void setSelection(String[] picked) {
        for (int i = 0; i < items.length; i++) {
            selection[i] = false;
            for (String p : picked) {
                if (items[i].equals(p)) {
                    selection[i] = true;
                }
            }
        }
        showSelection();
    }

    @Override
    public boolean performClick() {
        final boolean[] checked = selection.clone();
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selection = checked;
                        showSelection();
                        if (listener != null) {
                            List<Integer> indices = new ArrayList<>();
                            for (int i = 0; i < items.length; i++) {
                                if (selection[i]) {
                                    indices.add(i);
                                }
                            }
                            listener.selectedIndices(indices);
                            listener.selectedStrings(selectedStrings());
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
        return true;
    }

    private List<String> selectedStrings() {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (selection[i]) {
                strings.add(items[i]);
            }
        }
        return strings;
    }

    private void showSelection() {
        adapter.clear();
        adapter.add(android.text.TextUtils.join(", ", selectedStrings()));
    }
}
