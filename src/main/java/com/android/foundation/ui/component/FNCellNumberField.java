package com.android.foundation.ui.component;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.ui.listener.FocusChangeForPhoneField;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;

/**
 * This is generic class for adding input field element -
 * having editcompoenent
 */
public class FNCellNumberField extends AppCompatEditText {
    /**
     * This property is used to support ReadOnly property of FNNumberField.
     */
    private boolean isReadOnly;

    public String phoneFormat = "XXX-XXX-XXXX";
    /**
     * This limit is only enforced after setCellRegion installs a length filter; by default there
     * is no filter.
     */
    public int maxLength = 10;

    /**
     * Creates an text field with given context
     *
     * @param context
     */
    public FNCellNumberField(Context context) {
        super(context);
        init();
    }


    /**
     * @param context
     * @param attrs
     */
    public FNCellNumberField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * @param context
     * @param attrs
     * @param defStyle
     */
    public FNCellNumberField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * sets attributes
     */
    private void init() {
        // If in the design mode
        if (isInEditMode()) {
            return;
        }
        this.setSingleLine(true);
        this.setInputType(InputType.TYPE_CLASS_NUMBER);

        // The focus listener handles switching between the raw and formatted number.
        this.setOnFocusChangeListener(new FocusChangeForPhoneField());
    }

    /**
     * returns entered value
     *
     * @return value
     */
    public String getValue() {

        String phoneNo = FNObjectUtil.getTextFromView(this);
        // return striped phone number
        return FNUtil.stripSeparators(phoneNo);
    }

    /**
     * set the content
     *
     * @param value
     */
    public void setValue(String value) {

        String phoneNo;
        if (FNObjectUtil.isNonEmptyStr(value)) {
            // While focused show the raw value, otherwise format it
            if (isFocused()) {
                phoneNo = value;
            } else {
                phoneNo = FNUtil.formatPhoneNumber(value, phoneFormat);
            }
        } else {
            phoneNo = "";
        }
        // Set it as a text; the length filter limits digits, not the formatted display
        InputFilter[] filters = getFilters();
        if (!isFocused()) {
            setFilters(new InputFilter[0]);
        }
        setText(phoneNo);
        setFilters(filters);
    }

    /**
     * This method will use to check readOnly status.
     * readOnly model means it can't be edit..
     */
    public boolean isReadOnly() {
        return isReadOnly;
    }

    /**
     * This method will use to set FNField as ReadOnly.
     * When this property gets set as FNField becomes readOnly..
     * it means You can't edit/enter anything..
     */
    public void setReadOnly(final boolean readOnly) {
        this.isReadOnly = readOnly;

        // The read-only background is only applied here; setting readOnly back to false does not
        // restore the previous one.
        if (this.isReadOnly) {
            // Now set Background as ReadOnly
            FNUIUtil.setBackground(this);
        }
        setEnabled(!readOnly);
        setFocusableInTouchMode(!readOnly);
        setFocusable(!readOnly);
    }

    public boolean isValidPhoneNumber() {
        // Validation is given the text as displayed, including any format separators.
        return FNApplicationHelper.application().isValidPhoneNumber(FNObjectUtil.getTextFromView(this));
    }

    /**
     * change phone format
     *
     * @param format
     * @param length
     */
    public void setCellRegion(String format, int length) {

        if (maxLength == length && phoneFormat.equals(format)) {
            //Region is same, do nothing
            return;
        }
        phoneFormat = format;
        maxLength = length;

        // Now set Filters on the field
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});

        String formatString = FNObjectUtil.getTextFromView(this);
        // Check if number has formatting
        formatString = FNUtil.stripSeparators(formatString);
        // The text is re-set without separators; formatting is left to the focus handling.
        setText(formatString);
    }
}
