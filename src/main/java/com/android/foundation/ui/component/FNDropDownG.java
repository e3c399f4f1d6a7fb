/*
 * Keeps the entity list beside an adapter of their detail1 strings, built in the same order, so a
 * spinner position indexes both. The selection listener and getSelectedItem map positions back
 * through that list.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.android.foundation.ui.model.FNUIEntity;

import java.util.ArrayList;

/**
 * Spinner of entities shown by their detail1; the listener gets each selected entity, including
 * the first one selected when the items are set.
 */
public class FNDropDownG extends AppCompatSpinner {

    public interface SpinnerListener {
        void onItemSelected(FNUIEntity item);
    }

    /**
     * Starts empty so getSelectedItem has a list to index before setItems is called.
     */
    private ArrayList<FNUIEntity> items = new ArrayList<>();

    public FNDropDownG(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(ArrayList<FNUIEntity> items) {
        // The list is kept as passed, while the adapter gets its own list of names, so later
        // changes to the list do not reach the shown rows.
        this.items = items;
        ArrayList<String> names = new ArrayList<>();
        for (FNUIEntity item : items) {
            names.add(item.getDetail1());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    public void setSpinnerListener(SpinnerListener listener) {
        // Replaces any item-selected listener set on the spinner before.
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(items.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The selected entity, or null while there are no items.
     */
    @Override
    public FNUIEntity getSelectedItem() {
        int position = getSelectedItemPosition();
        // Spinner reports INVALID_POSITION when it has no selection, as with an empty adapter.
        return position != INVALID_POSITION ? items.get(position) : null;
    }
}
