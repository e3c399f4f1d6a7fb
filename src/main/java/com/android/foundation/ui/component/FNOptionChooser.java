/*
 * Builds its whole view inside show(String): a bold padded header over a ListView of the items'
 * String.valueOf texts, with checkbox rows in multi mode and radio rows otherwise. The setters
 * only store values, so they must run before show(String) to take effect. A tap passes the row
 * position, the item at that position in displayArray and this dialog to the listener.
 */
package com.android.foundation.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.foundation.util.FNUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dialog listing options (their toString) with the preselected one checked. Single selection
 * reports the tapped option and closes; multi selection reports every tap and stays open.
 */
public class FNOptionChooser extends Dialog {

    /**
     * Receives the tapped row's position, the matching entry of the display list, and this dialog.
     */
    public interface OnItemSelectionChangeListener {
        void onItemChange(int position, Object item, Dialog dialog);
    }

    private final OnItemSelectionChangeListener listener;
    private final boolean isMultiSelect;
    /**
     * Starts empty, so show(String) with no setter called displays only the header.
     */
    private List<?> displayArray = new ArrayList<>();
    private int selectedIndex = -1;

    public FNOptionChooser(Context context, OnItemSelectionChangeListener listener, boolean isMultiSelect) {
        super(context);
        this.listener = listener;
        this.isMultiSelect = isMultiSelect;
    }

    public void setDisplayArray(ArrayList<?> displayArray) {
        // Keeps the given list itself rather than a copy, so changes made to it before
        // show(String) are displayed.
        this.displayArray = displayArray;
    }

    public void setDisplayArray(String[] displayArray) {
        // Arrays.asList gives a fixed-size list backed by the given array.
        this.displayArray = Arrays.asList(displayArray);
    }

    /**
     * Index of the option shown as chosen; -1 (or any index outside the list) for none.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void show(String header) {
        Context context = getContext();
        int padding = FNUtil.getPixelFromDip(context, 16);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        FNTextView headerView = new FNTextView(context);
        headerView.setPadding(padding, padding, padding, padding);
        headerView.setTypeface(headerView.getTypeface(), Typeface.BOLD);
        headerView.setText(header);
        content.addView(headerView);

        // String.valueOf turns a null item into the text "null" instead of throwing.
        ArrayList<String> names = new ArrayList<>();
        for (Object item : displayArray) {
            names.add(String.valueOf(item));
        }
        ListView listView = new ListView(context);
        listView.setChoiceMode(isMultiSelect ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, isMultiSelect ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, names));
        // Out-of-range indexes check nothing; e.g. selectedIndex 5 with 3 names, or the default
        // -1.
        if (selectedIndex >= 0 && selectedIndex < names.size()) {
            listView.setItemChecked(selectedIndex, true);
            // Scrolls the list so the preselected row is in view.
            listView.setSelection(selectedIndex);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) listener.onItemChange(position, displayArray.get(position), this);
            // In multi mode the listener hears each tap separately, not the whole checked set, and
            // the dialog stays open.
            if (!isMultiSelect) dismiss();
        });
        content.addView(listView);
        setContentView(content);
        show();
    }
}
