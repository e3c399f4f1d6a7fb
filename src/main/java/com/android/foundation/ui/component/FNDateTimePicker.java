/*
 * Shows a start date and, below it, either an end date or a time row, and opens the matching
 * chooser when one of those rows is tapped. Taps go from onClick through preClick, execute and
 * postClick. execute opens a calendar page, an option list or a platform date dialog according to
 * calenderType, or a time-range picker or a platform time dialog according to timePickerType.
 * Option-list and time-range results go to the FNFragment given to setFragment, which must be set
 * before those rows are tapped. The platform dialogs write their results straight into the fields
 * here. setEndDate and setTime switch the layout between date-range and date-plus-time modes, so
 * whichever of them was called last decides which row is shown.
 */
package com.android.foundation.ui.component;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNDate;
import com.android.foundation.FNTimestamp;
import com.android.foundation.R;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.fragment.CalenderFragment;
import com.android.foundation.util.FNDateUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNTimeUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;
import com.android.foundation.util.IDateTimePicker;

import java.util.ArrayList;

public class FNDateTimePicker extends LinearLayout implements View.OnClickListener, IDateTimePicker {
    /**
     * openDateSelector switches on this value, and CalenderPage is the default.
     */
    public enum DateChooserType {
        CalenderPage, OptionChooser, DateDialog
    }

    /**
     * openTimePicker opens the single time-of-day dialog only for TimeDialog; every other value,
     * including the default TimeRange, opens the range picker.
     */
    public enum TimePickerType {
        TimeDialog, TimeRange
    }

    private View fnDatePickerView;
    private FNFragment _fragment;
    protected LinearLayout startDateContainer;
    protected LinearLayout endDateContainer;
    protected LinearLayout timePickerLayout;
    private FNTextView sDateView;
    private FNTextView eDateView;
    private FNTextView totalHoursView;
    private FNTextView timeInterval;
    private FNTextView onedayView;
    private FNTextView _txtStartDate;
    private FNTextView _txtEndDate;
    /**
     * This is read only when the calendar page is opened for the start date; false makes today the
     * earliest date that can be picked there.
     */
    boolean isBackDateSelectionAllowed = true;
    ArrayList<?> _customDateArray;
    private boolean isSingleDate;
    /**
     * Passed unchanged to each new FNTimeRangePicker.
     */
    private int mntsToDeductFrmDuration;
    private boolean _showOneDayView;

    /**
     * Option-list selections are forwarded to the fragment through onDatePickerResult; this path
     * does not change the date shown here.
     */
    FNOptionChooser.OnItemSelectionChangeListener dateSelectotListener = new FNOptionChooser.OnItemSelectionChangeListener() {
        @Override
        public void onItemChange(int position, Object dateInfo, Dialog dialog) {
            onDatePickerResult(dateInfo);
        }
    };

    /**
     * Positions preselected in the option list, set through the two-argument setStartDate and
     * setEndDate overloads.
     */
    private int _customEndDatePos;
    private int _customStartDatePos;

    DateChooserType calenderType = DateChooserType.CalenderPage;
    TimePickerType timePickerType = TimePickerType.TimeRange;

    public FNDateTimePicker(Context context) {
        this(context, null);
    }

    public FNDateTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FNDateTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * The attribute is read before the edit-mode return, but inflation is not, so in a layout
     * preview every view field stays null. Inflating with attachToRoot true returns this layout
     * itself, so fnDatePickerView is this view and each lookup searches its children.
     */
    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FNDateTimePicker);
        if (ta.hasValue(R.styleable.FNDateTimePicker_isBackDateSelectionAllowed)) {
            isBackDateSelectionAllowed = ta.getBoolean(R.styleable.FNDateTimePicker_isBackDateSelectionAllowed, true);
        }
        ta.recycle();
        if (isInEditMode()) return;
        fnDatePickerView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fn_date_time_picker, this, true);
        startDateContainer = fnDatePickerView.findViewById(R.id.startDateContainer);
        endDateContainer = fnDatePickerView.findViewById(R.id.endDateContainer);
        timePickerLayout = fnDatePickerView.findViewById(R.id.timePickerLayout);
        sDateView = fnDatePickerView.findViewById(R.id.startDateView);
        eDateView = fnDatePickerView.findViewById(R.id.endDateView);
        totalHoursView = fnDatePickerView.findViewById(R.id.totalHoursView);
        timeInterval = fnDatePickerView.findViewById(R.id.timeInterval);
        onedayView = fnDatePickerView.findViewById(R.id.onedayView);
        _txtStartDate = fnDatePickerView.findViewById(R.id.txtStartDate);
        _txtEndDate = fnDatePickerView.findViewById(R.id.txtEndDate);
        startDateContainer.setOnClickListener(this);
        endDateContainer.setOnClickListener(this);
        timePickerLayout.setOnClickListener(this);
    }

    public void setFragment(FNFragment fragment) {
        _fragment = fragment;
    }

    /**
     * Switches calenderType to OptionChooser; a later setCalenderType call overrides it, so the
     * order of these two calls matters.
     */
    public void setCustomDateArray(ArrayList<?> dateArray) {
        calenderType = DateChooserType.OptionChooser;
        _customDateArray = dateArray;
    }

    public void setIsShowDuration(boolean isVisible) {
        if (isVisible) {
            float rad = FNUIUtil.getDimension(R.dimen._5dp);
            // Only the last four radius values are non-zero, so only the last two corner pairs are
            // rounded.
            FNUIUtil.setBackgroundRound(totalHoursView, R.color.appTheamColor, new float[]{0, 0, 0, 0, rad, rad, rad, rad});
            totalHoursView.setTextColor(FNUIUtil.getColor(android.R.color.white));
            totalHoursView.setVisibility(VISIBLE);
        } else {
            totalHoursView.setVisibility(GONE);
        }

    }

    public void setIsShowOneDayView(boolean showOneDayView) {
        _showOneDayView = showOneDayView;
    }

    /**
     * Blocks every tap in execute, while the date and time flags below block only their own rows.
     */
    protected boolean _isReadOnly;

    public void setIsReadOnly(boolean isReadOnly) {
        this._isReadOnly = isReadOnly;
    }

    private boolean _isDatePickerReadOnly;

    public void setIsDatePickerReadOnly(boolean isDatePickerReadOnly) {
        this._isDatePickerReadOnly = isDatePickerReadOnly;
    }

    private boolean _isTimePickerReadonly;

    public void setIsTimePickerReadOnly(boolean isTimePickerReadOnly) {
        this._isTimePickerReadonly = isTimePickerReadOnly;
    }

    protected FNDate _startDate;

    public void setStartDate(FNDate startDate, int index) {
        _customStartDatePos = index;
        setStartDate(startDate);
    }

    /**
     * Stores the date and shows it as the short weekday, short month, two-digit day and four-digit
     * year.
     */
    public void setStartDate(FNDate startDate) {
        _startDate = startDate;
        sDateView.setText(FNDateUtil.formatedDate(startDate, "EEE, MMM dd, yyyy"));
    }

    protected FNDate _endDate;

    public void setEndDate(FNDate endDate, int index) {
        _customEndDatePos = index;
        setEndDate(endDate);
    }

    /**
     * Puts the control in date-range mode by hiding the time row and removing its listener,
     * showing the end row and relabelling the first row as the start date.
     */
    public void setEndDate(FNDate endDate) {
        timePickerLayout.setVisibility(GONE);
        timePickerLayout.setOnClickListener(null);
        endDateContainer.setVisibility(VISIBLE);
        _txtStartDate.setText(getResources().getString(R.string.startDate));
        endDateContainer.setOnClickListener(this);
        this._endDate = endDate;
        eDateView.setText(FNDateUtil.formatedDate(endDate, "EEE, MMM dd, yyyy"));

    }

    /**
     * Looks every view up again by id, which undoes the swap made by hideEndDate.
     */
    public void showEndDate() {
        startDateContainer = fnDatePickerView.findViewById(R.id.startDateContainer);
        endDateContainer = fnDatePickerView.findViewById(R.id.endDateContainer);
        sDateView = fnDatePickerView.findViewById(R.id.startDateView);
        eDateView = fnDatePickerView.findViewById(R.id.endDateView);
        _txtStartDate = fnDatePickerView.findViewById(R.id.txtStartDate);
        _txtEndDate = fnDatePickerView.findViewById(R.id.txtEndDate);
        startDateContainer.setVisibility(VISIBLE);
        _txtStartDate.setText(R.string.startDate);
        _txtEndDate.setText(R.string.endDate);
        isSingleDate = false;
    }

    /**
     * Swaps the references so the start fields point at the end-date views and the reverse, then
     * hides the swapped start slot with INVISIBLE, which keeps its space. After this, setStartDate
     * writes into the view whose id is endDateView.
     */
    public void hideEndDate() {
        startDateContainer = fnDatePickerView.findViewById(R.id.endDateContainer);
        endDateContainer = fnDatePickerView.findViewById(R.id.startDateContainer);
        sDateView = fnDatePickerView.findViewById(R.id.endDateView);
        eDateView = fnDatePickerView.findViewById(R.id.startDateView);
        _txtStartDate = fnDatePickerView.findViewById(R.id.txtEndDate);
        _txtEndDate = fnDatePickerView.findViewById(R.id.txtStartDate);
        endDateContainer.setVisibility(INVISIBLE);
        isSingleDate = true;
        _txtStartDate.setText(R.string.date);
    }

    /**
     * _endTimeIndex is stored with endIndexIncValue added, in the index space the range picker
     * uses.
     */
    protected int _startTimeIndex;
    private int _endTimeIndex;
    private FNTimeRangePicker timePicker;
    private FNTimestamp startTime;
    /**
     * Minutes since midnight of the chosen time; it stays 0 until a time is chosen.
     */
    private int totalMinutes;

    /**
     * Puts the control in date-plus-time-range mode. A null start becomes 0, and a null end
     * becomes 0 without the increment. Otherwise the increment is added to the end, so if the
     * resource held 1, an end index of 10 is stored as 11, and confirming the picker subtracts it
     * back to 10.
     */
    public void setTime(Integer startIndex, Integer endIndex) {
        endDateContainer.setVisibility(GONE);
        timePickerLayout.setOnClickListener(this);
        _txtStartDate.setText(getResources().getString(R.string.date));
        endDateContainer.setOnClickListener(null);
        timePickerLayout.setVisibility(VISIBLE);
        _startTimeIndex = startIndex != null ? startIndex : 0;
        _endTimeIndex = endIndex != null ? endIndex + endIndexIncValue() : 0;
        timeInterval.setText(FNTimeUtil.getTimeRangeFromIndex(_startTimeIndex, _endTimeIndex));
        checkOneDayView();
    }

    /**
     * pickTime is minutes since midnight, for example 870 for 14:30. _startDate must be set,
     * because toDate is called on it.
     */
    public void setTime(int pickTime) {
        this.totalMinutes = pickTime;
        startTime = FNTimeUtil.getTimeStamp(_startDate.toDate(), pickTime);
        endDateContainer.setVisibility(GONE);
        timePickerLayout.setOnClickListener(this);
        _txtStartDate.setText(getResources().getString(R.string.date));
        endDateContainer.setOnClickListener(null);
        timePickerLayout.setVisibility(VISIBLE);
        timeInterval.setText(FNTimeUtil.getTimeStrFromMnts(pickTime));
    }

    /**
     * Same as setTime(int), but labels the row as the end date or the start date.
     */
    public void setTime(int pickTime, boolean isEndDate) {
        this.totalMinutes = pickTime;
        startTime = FNTimeUtil.getTimeStamp(_startDate.toDate(), pickTime);
        endDateContainer.setVisibility(GONE);
        timePickerLayout.setOnClickListener(this);
        _txtStartDate.setText(FNStringUtil.getStringForID(isEndDate ? R.string.endDate : R.string.startDate));
        endDateContainer.setOnClickListener(null);
        timePickerLayout.setVisibility(VISIBLE);
        timeInterval.setText(FNTimeUtil.getTimeStrFromMnts(pickTime));
    }

    /**
     * A value of 0 is treated as "nothing chosen" and gives the current minute of the day, so a
     * chosen time of 00:00 also returns the current time.
     */
    public int getSelectedTime() {
        if (totalMinutes == 0) {
            return FNTimeUtil.currentTime().getMinuteOfDay();
        }
        return totalMinutes;
    }

    /**
     * Needs _fragment to be set, and preselects the position remembered for whichever row was
     * tapped.
     */
    protected void openCustomDatePicker(boolean isEndDate) {
        FNOptionChooser calenderDialog = new FNOptionChooser(_fragment.getActivity(), dateSelectotListener, false);
        calenderDialog.setDisplayArray(_customDateArray);
        calenderDialog.setSelectedIndex(isEndDate ? _customEndDatePos : _customStartDatePos);
        calenderDialog.show(getResources().getString(R.string.selectDate));
    }

    public void setCalenderType(DateChooserType type) {
        this.calenderType = type;
    }

    public void setTimePickerType(TimePickerType timePickerType) {
        this.timePickerType = timePickerType;
    }

    /**
     * date is where the calendar or dialog starts; the OptionChooser path ignores it.
     */
    protected void openDateSelector(FNDate date, boolean isEndDate) {
        switch (calenderType) {
            case OptionChooser:
                openCustomDatePicker(isEndDate);
                break;
            case DateDialog:
                openDateDialog(date, isEndDate);
                break;
            case CalenderPage:
                openCalengePage(date, isEndDate);
                break;
        }
    }

    private FNDate _maxDate;

    /**
     * The bundle always carries date and isEndDate. maxDate is added only after setMaxDate.
     * minDate is the start date when the end date is being picked, or today for the start date
     * when back dates are not allowed. The page is attached to _fragment with request code 101.
     */
    private void openCalengePage(FNDate date, boolean isEndDate) {
        CalenderFragment calenderFragment = new CalenderFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("date", date);
        if (_maxDate != null) {
            bundle.putParcelable("maxDate", _maxDate);
        }
        if (isEndDate && _startDate != null) {
            bundle.putParcelable("minDate", _startDate);
        } else if (!isBackDateSelectionAllowed && !isEndDate) {
            bundle.putParcelable("minDate", FNDateUtil.currentDate());
        }
        bundle.putBoolean("isEndDate", isEndDate);
        calenderFragment.setTargetFragment(_fragment, 101);
        _fragment.getHostActivity().updateEditFragment(calenderFragment, bundle);
    }

    public void openDateDialog(FNDate date, final boolean isEndDate) {
        // Uses the application's current activity rather than _fragment, so this path works
        // without setFragment.
        DatePickerDialog datePicker = new DatePickerDialog(FNApplicationHelper.application().getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months run from 0 to 11, while FNDate months run from 1 to 12, as the
                // monthOfYear() - 1 below shows; March arrives as 2 and is stored as 3.
                FNDate selectedDate = new FNDate(year, ++month, dayOfMonth);
                if (isEndDate) {
                    setEndDate(selectedDate);
                } else {
                    setStartDate(selectedDate);
                }
            }
        }, date.year(), date.monthOfYear() - 1, date.dayOfMonth());
        datePicker.setTitle(R.string.selectDate);
        datePicker.show();
    }

    protected void openTimePicker() {
        switch (timePickerType) {
            case TimeDialog:
                openTimeDialog();
                break;
            default:
                openTimeRangePicker();
                break;
        }
    }

    /**
     * Uses today when no start date is set. The dialog opens on the last chosen time, or on now,
     * and false selects the 12-hour clock.
     */
    public void openTimeDialog() {
        if (_startDate == null) {
            _startDate = FNDateUtil.currentDate();
        }
        final FNTimestamp time = startTime != null ? startTime : FNTimeUtil.currentTime();
        TimePickerDialog timePicker = new TimePickerDialog(FNApplicationHelper.application().getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // 14:30 gives 14 * 60 + 30 = 870; setTime(int) then refreshes the row label and
                // layout.
                int time = hourOfDay * 60 + minute;
                FNTimestamp dateTime = FNTimeUtil.getTimeStamp(_startDate.toDate(), time);
                totalMinutes = time;
                startTime = dateTime;
                setTime(totalMinutes);
            }
        }, time.getHoursOfDay(), time.dateTime.getMinuteOfHour(), false);
        timePicker.setTitle(R.string.selectTime);
        timePicker.show();
    }

    private void openTimeRangePicker() {


        // A new picker is built on each open, and the reference is kept so that dismissTimePicker
        // can close it.
        timePicker = new FNTimeRangePicker(_fragment.getActivity(), true, !_showOneDayView) {
            @Override
            public void onConfirmation(Dialog dialog) {
                super.onConfirmation(dialog);
                // Converts the picker's end index back to the caller's index space before
                // reporting it; the start index needs no change.
                int endTime = getSelectedEndTimeIndex() -endIndexIncValue();
                int startTime = getSelectedStartTimeIndex();
                FNDateTimePicker.this.onTimePickerResult(startTime, endTime, FNDateTimePicker.this);
            }
        };
        timePicker.setSelectedIndex(_startTimeIndex, _endTimeIndex);
        timePicker.setMntsToDeductFrmDuration(mntsToDeductFrmDuration);
        timePicker.show();
    }

    public void dismissTimePicker() {
        if (timePicker != null) {
            timePicker.dismiss();
        }
    }

    private void checkOneDayView() {
        if (!_showOneDayView)
            return;
        // The overnight check uses the end index without the increment, which is the same index
        // space the caller passed in.
        boolean isNightShift = FNUtil.isOverNightShift(_endTimeIndex - endIndexIncValue());
        if (isNightShift) {
            onedayView.setVisibility(VISIBLE);
        } else {
            onedayView.setVisibility(GONE);
        }
    }

    /**
     * Appends a space and the hrs string to the given total.
     */
    public void showDuration(String totalHrs) {
        totalHoursView.setText(totalHrs.concat(" " + FNStringUtil.getStringForID(R.string.hrs)));
    }

    /**
     * onClick calls this first: it hides the keyboard, disables the tapped view and records it as
     * the last action view.
     */
    public void preClick(View clickView) {
        FNUIUtil.hideKeyBoard(FNApplicationHelper.application().getActivity(), clickView);
        clickView.setClickable(false);
        FNApplicationHelper.application().setLastActionView(clickView);
    }

    public void execute(View clickView) {
        if (_isReadOnly) return;
        if (clickView.getId() == R.id.startDateContainer && !_isDatePickerReadOnly) {
            openDateSelector(_startDate, false);
        } else if (clickView.getId() == R.id.endDateContainer && !_isDatePickerReadOnly) {
            // If the end row is tapped with no end date set, the chooser opens on the start date
            // and that date is also stored as _endDate.
            _endDate = _endDate == null ? _startDate : _endDate;
            openDateSelector(_endDate, true);
        } else if (clickView.getId() == R.id.timePickerLayout && !_isTimePickerReadonly) {
            openTimePicker();
        }
    }

    /**
     * The choosers are shown and not waited on, so the view becomes clickable again as soon as its
     * chooser has been opened.
     */
    public void postClick(View clickView) {
        clickView.setClickable(true);
    }


    @Override
    public void onClick(View v) {
        preClick(v);
        execute(v);
        postClick(v);
    }

    @Override
    public boolean onTimePickerResult(int startTimeIndex, int endTimeIndex, FNDateTimePicker dateTimePicker) {

        // The display updates only when the fragment accepts the result; setTime adds the
        // increment again, keeping the round trip 10 to 11 to 10 to 11 consistent.
        if (_fragment.onTimePickerResult(startTimeIndex, endTimeIndex, dateTimePicker)) {
            setTime(startTimeIndex, endTimeIndex);
            return true;
        } else
            return false;

    }

    @Override
    public boolean onDatePickerResult(Object result) {
        return _fragment.onDatePickerResult(result);
    }


    private Object object;

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setMntsToDeductFrmDuration(int mntsToDeductFrmDuration) {
        this.mntsToDeductFrmDuration = mntsToDeductFrmDuration;

    }

    /**
     * Only the calendar page reads this limit.
     */
    public void setMaxDate(FNDate finalLastShiftDate) {
        _maxDate = finalLastShiftDate;
    }

    /**
     * Read from resources on every call. The same value must be used in setTime and in the two
     * places that subtract it.
     */
    private int endIndexIncValue() {
        return FNApplicationHelper.application().getResources().getInteger(R.integer.end_index_increment);
    }

    public FNDate getStartDate() {
        return _startDate;
    }

    public FNDate getEndDate() {
        return _endDate;
    }

    /**
     * Throws NullPointerException when no start date is set. It combines the start date with
     * getSelectedTime, including that method's fall back to now.
     */
    public FNTimestamp getSelectedDateTime() {

        return FNTimeUtil.getTimeStamp(getStartDate().toDate(), getSelectedTime())
                .withZoneRetainFields(FNApplicationHelper.application().timezone());
    }
}
