package com.android.foundation.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.LinearLayout;

import com.android.foundation.FNDate;
import com.android.foundation.R;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.util.FNUtil;

/**
 * Calendar page. Arguments: "date" (shown first), optional "minDate" and "maxDate", and
 * "isDateRange" with "endDate". A single date is sent as "date" as soon as it is tapped; in a
 * range taps set the start and then the end, and OK sends "startDate" and "endDate". The result
 * goes to the target fragment's onActivityResult with the target request code (with "isEndDate"
 * passed back), and the page closes.
 */
public class CalenderFragment extends FNFragment {

    private CalendarView calendarView;
    private FNTextView rangeView;
    private FNButton okButton;
    private boolean isDateRange;
    private FNDate startDate, endDate;
    private boolean isPickingEnd;

    @Override
    protected void getArgs() {
        isDateRange = getArgsBoolean("isDateRange");
        startDate = getParcelable("date");
        endDate = getParcelable("endDate");
    }

    /**
     * The page is built in code, so there is no layout to inflate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        int padding = FNUtil.getPixelFromDip(getContext(), 16);
        rangeView = new FNTextView(getContext());
        rangeView.setGravity(Gravity.CENTER);
        rangeView.setPadding(padding, padding, padding, padding);
        calendarView = new CalendarView(getContext());
        okButton = new FNButton(getContext());
        page.addView(rangeView);
        page.addView(calendarView);
        page.addView(okButton);
        view = page;
        loadPageView();
        return view;
    }

    /**
     * Not used: onCreateView builds the page.
     */
    @Override
    protected int fragmentLayout() {
        return 0;
    }

    @Override
    protected void loadView() {
        FNDate minDate = getParcelable("minDate");
        FNDate maxDate = getParcelable("maxDate");
        if (minDate != null) calendarView.setMinDate(minDate.toDate().getTime());
        if (maxDate != null) calendarView.setMaxDate(maxDate.toDate().getTime());
        // The date is set after the limits.
        if (startDate != null) calendarView.setDate(startDate.toDate().getTime());
        okButton.setText(R.string.ok);
    }

    @Override
    protected void setClickListeners() {
        okButton.setOnClickListener(this);
        calendarView.setOnDateChangeListener((calendar, year, month, dayOfMonth) -> {
            // CalendarView months start at 0, FNDate months at 1.
            FNDate picked = new FNDate(year, month + 1, dayOfMonth);
            if (!isDateRange) {
                sendResult(new Intent().putExtra("date", picked));
            } else if (!isPickingEnd) {
                startDate = picked;
                endDate = picked;
                isPickingEnd = true;
            } else {
                // An end before the start swaps the two.
                endDate = picked.before(startDate) ? startDate : picked;
                startDate = picked.before(startDate) ? picked : startDate;
                // The next tap starts a new range.
                isPickingEnd = false;
            }
            dataToView();
        });
    }

    @Override
    protected void dataToView() {
        // Nothing is shown until both ends are known.
        if (isDateRange && startDate != null && endDate != null) {
            rangeView.setText(startDate.toDateSelection() + " - " + endDate.toDateSelection());
        }
    }

    @Override
    protected void setAccessibility() {
        // A single date is sent on tap, so the range text and OK are shown only in range mode.
        rangeView.setVisibility(isDateRange ? View.VISIBLE : View.GONE);
        okButton.setVisibility(isDateRange ? View.VISIBLE : View.GONE);
    }

    @Override
    public void execute(View view) {
        // Before any tap, this sends the "date" and "endDate" arguments as they came in.
        sendResult(new Intent().putExtra("startDate", startDate).putExtra("endDate", endDate));
    }

    private void sendResult(Intent intent) {
        // The caller's own "isEndDate" argument is returned as given; this page does not use it
        // otherwise.
        intent.putExtra("isEndDate", getArgsBoolean("isEndDate"));
        // The opener must have set a target fragment; this page is then removed.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        popBackStack();
    }
}
