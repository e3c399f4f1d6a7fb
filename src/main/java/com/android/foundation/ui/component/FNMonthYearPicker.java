/*
 * The caller supplies a "date" parcelable argument and a target fragment before showing the
 * dialog. The date is read when the dialog is created to set both pickers, and the target is
 * called directly when OK is tapped.
 */
package com.android.foundation.ui.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.android.foundation.FNDate;
import com.android.foundation.R;

import java.text.DateFormatSymbols;
import java.util.Arrays;

/**
 * Dialog to pick a month and year, opened on the month of the "date" argument. OK sends the first
 * day of the picked month as "date" to the target fragment's onActivityResult, with the target
 * request code.
 */
public class FNMonthYearPicker extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FNDate date = getArguments().getParcelable("date");
        NumberPicker monthPicker = new NumberPicker(getContext());
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Values 1 to 12 are month numbers; copyOf keeps the first twelve names, since getMonths
        // also returns a thirteenth entry.
        monthPicker.setDisplayedValues(Arrays.copyOf(DateFormatSymbols.getInstance().getMonths(), 12));
        monthPicker.setValue(date.monthOfYear());
        NumberPicker yearPicker = new NumberPicker(getContext());
        // The range is fixed when the dialog is built, 20 years either side of the starting year.
        yearPicker.setMinValue(date.year() - 20);
        yearPicker.setMaxValue(date.year() + 20);
        yearPicker.setValue(date.year());
        LinearLayout pickers = new LinearLayout(getContext());
        pickers.addView(monthPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        pickers.addView(yearPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        return new AlertDialog.Builder(requireContext())
                .setView(pickers)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // The pickers are read when OK is tapped, so the last scrolled positions are
                    // used.
                    Intent intent = new Intent().putExtra("date", new FNDate(yearPicker.getValue(), monthPicker.getValue(), 1));
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                })
                .create();
    }
}
