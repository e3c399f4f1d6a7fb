/*
 * Builds its whole view in the constructor: a header that stays hidden until given a title, the
 * list filling the remaining height, and an OK button unless rows dismiss the popup. The caller's
 * entity list is shared state: each tap copies the list view's check marks back into every entity,
 * and the dismiss listener then splits those same entities by isChecked. Subclasses supply
 * onDismiss to receive the outcome.
 */
package com.android.foundation.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.foundation.R;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing entities by their detail1, with their checked state shown and changed in place.
 * On any dismissal it reports the checked ones, the unchecked ones and the whole list to
 * {@link #onDismiss(List, List, List)}.
 */
public abstract class FNSelectionPopup extends Dialog {

    /**
     * Hidden until setHeaderTitle gives it text.
     */
    private final FNTextView header;

    public FNSelectionPopup(Context context, List<FNUIEntity> items, boolean isSingleSelection) {
        // Defaults to keeping the popup open until the OK button is pressed.
        this(context, items, isSingleSelection, false);
    }

    /**
     * With isDismissOnSelection a tap on a row closes the popup; otherwise an OK button does.
     */
    public FNSelectionPopup(Context context, List<FNUIEntity> items, boolean isSingleSelection, boolean isDismissOnSelection) {
        super(context);
        int padding = FNUtil.getPixelFromDip(context, 16);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        header = new FNTextView(context);
        header.setPadding(padding, padding, padding, padding);
        header.setTypeface(header.getTypeface(), Typeface.BOLD);
        header.setVisibility(View.GONE);
        content.addView(header);

        ArrayList<String> names = new ArrayList<>();
        for (FNUIEntity item : items) {
            names.add(item.getDetail1());
        }
        ListView listView = new ListView(context);
        listView.setChoiceMode(isSingleSelection ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(context, isSingleSelection ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, names));
        // In single mode each setItemChecked(i, true) clears the other rows, so if several
        // entities start checked, only the last of them shows as checked.
        for (int i = 0; i < items.size(); i++) {
            listView.setItemChecked(i, items.get(i).isChecked());
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Every entity is rewritten, not only the tapped one, so in single mode the previously
            // chosen entity becomes unchecked.
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setChecked(listView.isItemChecked(i));
            }
            if (isDismissOnSelection) dismiss();
        });
        // Zero height with weight 1 lets the list take the space left over, keeping the OK button
        // below it on screen.
        content.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        // Without the OK button, tapping a row, pressing back or touching outside are the only
        // ways to close the popup.
        if (!isDismissOnSelection) {
            FNButton okButton = new FNButton(context);
            okButton.setText(R.string.ok);
            okButton.setOnClickListener(view -> dismiss());
            content.addView(okButton);
        }
        setContentView(content);

        // Runs on every kind of dismissal, including back and outside touch; entities not tapped
        // keep the flags they had at construction.
        setOnDismissListener(dialog -> {
            List<FNUIEntity> checked = new ArrayList<>();
            List<FNUIEntity> unchecked = new ArrayList<>();
            for (FNUIEntity item : items) {
                (item.isChecked() ? checked : unchecked).add(item);
            }
            // checked and unchecked are new lists; all is the caller's list itself.
            onDismiss(checked, unchecked, items);
        });
    }

    public void setHeaderTitle(String title) {
        header.setText(title);
        header.setVisibility(View.VISIBLE);
    }

    public abstract void onDismiss(List<FNUIEntity> checked, List<FNUIEntity> unchecked, List<FNUIEntity> all);
}
