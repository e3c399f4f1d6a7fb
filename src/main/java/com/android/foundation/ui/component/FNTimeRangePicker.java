/*
 * Shows a dialog where the user picks a start and an end time on two wheels of 15-minute slots,
 * then reports the choice through overridable hooks. Callers set the indices, button texts, layout
 * and deducted minutes before the dialog is shown, because onCreate reads them once to build the
 * views. Each wheel's change listener first enforces the ordering rule, then refreshes the
 * next-day checkbox and the duration label. In unrestricted mode the end index may run past 96 to
 * mean the next day, and that is the value getSelectedEndTimeIndex returns.
 */
package com.android.foundation.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.NumberPicker;

import com.android.foundation.R;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNTimeUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;

public class FNTimeRangePicker extends Dialog
{
    NumberPicker startTime;
    NumberPicker endTime;
    /**
     * Minutes subtracted from the displayed duration only; the selected indices are not changed by
     * it.
     */
    int mntsToDeductFrmDuration;
    private final int  SPLIT_MINS = 15;
    private FNButton okButton,cancelButton;
    private FNTextView startTimeView;
    FNTextView ttlhrsView;
    protected int selectedStartTimeIndex,selectedEndTimeIndex;
    /**
     * When isDismissAtChild is true, submit leaves dismissing to the onConfirmation override. When
     * _isRestrictEndTime is true, the end must stay after the start on the same day.
     */
    boolean isDismissAtChild,_isRestrictEndTime = true;
    String submitBtnTxt,cancelBtnTxt;
    /**
     * Fraction of the screen width in dp used as the button corner radius: a 360dp screen gives
     * 39.6.
     */
    float x = 0.11f;
    private String title;
    FNCheckBox oneDayBox;

    public FNTimeRangePicker(Context context)
    {
        super(context);
    }

    public FNTimeRangePicker(Context context,boolean isDismissAtChild,boolean _isRestrictEndTime)
    {
        this(context);
        this.isDismissAtChild = isDismissAtChild;
        this._isRestrictEndTime = _isRestrictEndTime;
    }


    public void setMntsToDeductFrmDuration(int mntsToDeductFrmDuration)
    {
        this.mntsToDeductFrmDuration = mntsToDeductFrmDuration;
    }

    /**
     * Must be set through setLayoutView before the dialog is created, and the layout needs every
     * id that onCreate looks up.
     */
    private int layoutId = R.layout.fn_time_range_picker;

    public void setLayoutView(int layoutId)
    {
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        setCanceledOnTouchOutside(false);

        int screenWidthDp = getContext().getApplicationContext().getResources().getConfiguration().screenWidthDp;
        float radius = x * FNObjectUtil.floatValue(screenWidthDp);
        float dialogWindowRadius = FNUIUtil.getDimension(R.dimen._15dp);
        float leftcornerRadius = FNUIUtil.getDimension(R.dimen._5dp);


        startTimeView = findViewById(R.id.startTimeView);
        ttlhrsView = findViewById(R.id.totalHrs);
        View dialogBtnLayout = findViewById(R.id.btn_cancel_layout);
        okButton = findViewById(R.id.submitButton);
        cancelButton = findViewById(R.id.cancelButton);
        startTimeView.setVisibility(View.VISIBLE);
        if(FNObjectUtil.isNonEmptyStr(submitBtnTxt))
        {
            okButton.setText(submitBtnTxt);
        }

        if(FNObjectUtil.isNonEmptyStr(cancelBtnTxt))
        {
            cancelButton.setText(cancelBtnTxt);
        }

        oneDayBox = findViewById(R.id.oneDayBox);
        // The next-day checkbox only appears when the end may cross midnight.
        oneDayBox.setVisibility(!_isRestrictEndTime ? View.VISIBLE : View.GONE);
        dialogBtnLayout.setVisibility(View.VISIBLE);

        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        FNUIUtil.setBackgroundRect(okButton, R.color.green1, radius);
        FNUIUtil.setBackgroundRect(dialogBtnLayout, R.color.transparentWhite, radius);
        startTimeView.setText(R.string.startTime);

        // Width is the screen width from getPixelFromDip less 50.
        getWindow().setLayout(FNUtil.getPixelFromDip(getContext(), screenWidthDp)-50,  ViewGroup.LayoutParams.WRAP_CONTENT);
        FNUIUtil.setBackgroundRound(findViewById(R.id.DialogLayout), R.color.bg_color, new float[] {dialogWindowRadius,dialogWindowRadius,dialogWindowRadius,dialogWindowRadius,
                dialogWindowRadius,dialogWindowRadius,dialogWindowRadius,dialogWindowRadius});


        FNUIUtil.setBackgroundRound(findViewById(R.id.pop_up_footer), android.R.color.white, new float[] {0,0,0,0,dialogWindowRadius,dialogWindowRadius,dialogWindowRadius,dialogWindowRadius});

        FNUIUtil.setBackgroundRound(findViewById(R.id.totalHrs), R.color.appTheamColor, new float[] {leftcornerRadius,leftcornerRadius,leftcornerRadius,leftcornerRadius,0,0,0,0});

        findViewById(R.id.footerDivider).setVisibility(View.GONE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        String[] displayVals = FNTimeUtil.getTimeArray();

        // Indices are 15-minute slots; an end index above 96 means the end time falls on the next day.
        startTime = findViewById(R.id.startTime);
        startTime.setMinValue(0);
        startTime.setMaxValue(96);
        startTime.setWrapSelectorWheel(false);
        startTime.setDisplayedValues(displayVals);
        startTime.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        startTime.setValue(selectedStartTimeIndex);
        startTime.setOnValueChangedListener((numberPicker, i, i1) ->
        {
            // The last slot cannot be a start: restricted mode steps back one slot, and
            // unrestricted mode wraps to slot 0.
            if(i1 == startTime.getMaxValue())
            {
                i1 = _isRestrictEndTime ? i1-1 : 0;
                startTime.setValue(i1);

            }

            selectedStartTimeIndex = i1;

            // If a next-day end, taken back to the same day, still lands after the new start, it
            // returns to the same day. With start 10 and end 104 (slot 8 next day) it stays 104,
            // but moving the start to 5 gives 8.
            if(!_isRestrictEndTime && selectedEndTimeIndex >= (4*24))
            {
                int endtTmp = selectedEndTimeIndex - (4*24);
                if(endtTmp > i1)
                {
                    selectedEndTimeIndex = endtTmp ;

                }
            }
            // An end at or before the start is pushed into the next day by adding a full day of 96
            // slots.
            if(!_isRestrictEndTime && selectedEndTimeIndex <= selectedStartTimeIndex)
            {
                selectedEndTimeIndex += (4*24);
            }
            // Restricted mode instead drags the end one slot past the start, so start 40 with end
            // 40 becomes end 41.
            if(_isRestrictEndTime && (selectedEndTimeIndex <= selectedStartTimeIndex))
            {
                selectedEndTimeIndex = selectedStartTimeIndex+1;
                endTime.setValue(selectedEndTimeIndex);
            }

            checkOneDayBox();
            setTotalHoursView();
        });

        endTime = findViewById(R.id.endTime);
        endTime.setMinValue(0);
        endTime.setMaxValue(96);
        endTime.setWrapSelectorWheel(false);
        endTime.setDisplayedValues(displayVals);
        // The wheel only holds 0 to 96, so a stored next-day end is shown as its same-day slot.
        endTime.setValue((selectedEndTimeIndex > (4*24)) ? selectedEndTimeIndex-(4*24) : selectedEndTimeIndex);

        endTime.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        endTime.setOnValueChangedListener((numberPicker, i, i1) ->
        {
            // Slot 0 cannot be a restricted end, because no start slot lies before it.
            if (_isRestrictEndTime && (i1 == endTime.getMinValue()))
            {
                endTime.setValue(++i1);
            }

            // In unrestricted mode an end at or before the start counts as next day: start 40 and
            // wheel value 20 give 116.
            selectedEndTimeIndex = !_isRestrictEndTime && i1 <= selectedStartTimeIndex ? i1 + (96) : i1;
            // Restricted mode moves the start one slot before the end, keeping at least one slot
            // between them.
            if (_isRestrictEndTime && selectedEndTimeIndex <= selectedStartTimeIndex)
            {
                selectedStartTimeIndex = selectedEndTimeIndex-1;
                startTime.setValue(selectedStartTimeIndex);
            }
            checkOneDayBox();
            setTotalHoursView();
        });

        checkOneDayBox();
        setTotalHoursView();

        oneDayBox.setOnCheckedChangeListener((compoundButton, b) ->
        {
            // Ticking the box moves the end into the next day from the wheel's slot. Once this
            // listener is set, checkOneDayBox's setChecked calls that change the state run it too.
            selectedEndTimeIndex = b ?  endTime.getValue() + 96 : endTime.getValue();
            setTotalHoursView();
        });
    }

    /**
     * Call before show: onCreate puts these values on the wheels. An end above 96 marks the next
     * day.
     */
    public void setSelectedIndex(int selectedStartTimeIndex, int selectedEndTimeIndex)
    {
        this.selectedEndTimeIndex = selectedEndTimeIndex;
        this.selectedStartTimeIndex = selectedStartTimeIndex;
    }

    public int getSelectedStartTimeIndex()
    {
        return selectedStartTimeIndex;
    }

    public int getSelectedEndTimeIndex()
    {
        return selectedEndTimeIndex;
    }

    private void setTotalHoursView()
    {
        // Minutes between the indices less the deduction: start 8, end 40, deduction 30 gives 480
        // − 30 = 450. A negative result is shown as 00:00.
        int ttlHrs = (selectedEndTimeIndex *SPLIT_MINS) - (selectedStartTimeIndex*SPLIT_MINS);
        ttlHrs = ttlHrs-mntsToDeductFrmDuration;
        String hrsstr = FNStringUtil.getStringForID(R.string.Hrs);
        hrsstr = " ("+hrsstr+" "+ (ttlHrs < 0 ? "00:00" : FNTimeUtil.getDurationString(ttlHrs,true)) +")";
        ttlhrsView.setText(hrsstr);
    }

    private void checkOneDayBox()
    {
        int endTimeVal = endTime.getValue();
        int startTimeVal = startTime.getValue();
        // An end wheel at or before the start wheel can only mean next day, so the box is forced
        // on and locked. Otherwise it reflects whether the stored end is past 96.
        boolean isSameDay = endTimeVal <=startTimeVal;
        oneDayBox.setChecked(selectedEndTimeIndex > (96) || isSameDay);
        oneDayBox.setEnabled(!isSameDay);
    }

    private FNOnClickListener clickListener = new FNOnClickListener()
    {
        @Override
        public void execute(View v)
        {
            // Submit calls onConfirmation with this dialog. Any other button, such as the cancel
            // button, calls onCancelConfirmation and always dismisses.
            if (v.getId() == R.id.submitButton)
            {
                onConfirmation(FNTimeRangePicker.this);
                if(!isDismissAtChild)
                {
                    dismiss();
                }
            }
            else
            {
                FNTimeRangePicker.this.onCancelConfirmation();
                dismiss();
            }
        }
    };

    public void setSubmitButtonText(String text)
    {
        this.submitBtnTxt = text;
    }

    public void setCancelButtonText(String text)
    {
        this.cancelBtnTxt = text;
    }

    /**
     * Empty hook for subclasses. It runs before the dialog dismisses itself on cancel.
     */
    public void onCancelConfirmation()
    {

    }

    /**
     * Empty hook for subclasses, which read the chosen indices here. It runs before the dialog
     * dismisses itself unless isDismissAtChild is set.
     */
    public void onConfirmation(Dialog dialog)
    {

    }
}
