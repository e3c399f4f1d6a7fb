/*
 * Presents a numeric quantity with minus and plus buttons, a tappable value that opens a keypad
 * dialog, and an optional add button shown in place of the controls when the value is 0. Writes go
 * through setValue without the trigger flag, which formats the number into the text view; the text
 * watcher then parses that text back and calls setValue with the flag set, which updates the add
 * button and notifies the listener without touching the text again. Holding minus or plus repeats
 * the step through ContinuousLongClickListener, and the keypad dialog reads the field's maxLength
 * and round-off flag to limit what can be typed.
 */
package com.android.foundation.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.android.foundation.R;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;

import java.text.ParseException;

import org.apache.commons.lang3.math.NumberUtils;

public class FNQuantityField extends LinearLayout {
    /**
     * Passed to each keypad dialog when it opens and checked by the minus button: when set,
     * stepping down from 1 or submitting 0 asks for confirmation first.
     */
    public boolean showPopupOnRemoveItem = false;
    /**
     * A new dialog is built on every tap, so a change to showPopupOnRemoveItem takes effect at the
     * next opening.
     */
    FNOnClickListener showDialogClickListener = new FNOnClickListener() {
        @Override
        public void execute(View view) {
            FNQuantityDialog fnListPopUp = new FNQuantityDialog(getContext(), showPopupOnRemoveItem);
            fnListPopUp.show();
        }
    };
    private FNFrameIcon minus, plus;
    private FNTextView value;
    private FNButton addBtn;
    private LinearLayout quantityFieldContainer;
    private OnValueChangeListener onValueChangeListener;
    private CardView quantityValueContainer;
    /**
     * Text size in pixels, null unless the textSize attribute was given; init applies it only when
     * set.
     */
    private Integer valueSize;
    /**
     * All four come from XML attributes; with a null AttributeSet they keep false, so showZero is
     * false for fields built in code although the attribute defaults to true.
     */
    private boolean hidePlusMinusBtn, showAddOnZero, showZero, disableClick;
    /**
     * Step used by the minus repeat guard; getMinusPlusNewValue resets it to 1 and a delayed task
     * raises it to 10 after one second.
     */
    private int incrementValue = 1;
    /**
     * Number of digits allowed before the point; null means no limit, see getMaxValue.
     */
    private Integer maxLength;
    /**
     * When true, setValue formats with no decimal places and the keypad hides its point button.
     */
    private boolean isRoundOFFField;

    public FNQuantityField(Context context) {
        this(context, null);
    }

    public FNQuantityField(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FNQuantityField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initAttrs must run before init, because init reads the flags, hint and text size it
        // sets.
        initAttrs(attrs);
        init(context);
    }

    /**
     * 0 means the default delete-confirmation text, see getMessageOnDelete.
     */
    int deleteMsgID;
    private String textHint;
    /**
     * Limit on digits after the point in the keypad dialog; nothing in this class changes it.
     */
    private Integer allowedDigitAfterDecimal = 2;

    private void init(Context context) {
        // Skipped in the layout editor, so the child view fields stay null there.
        if (isInEditMode())
            return;
        // Attaches the inflated children to this view, so the findViewById lookups below search
        // them.
        LayoutInflater.from(context).inflate(R.layout.fn_quantity_field_layout, this, true);
        minus = findViewById(R.id.minus);
        plus = findViewById(R.id.plus);
        value = findViewById(R.id.value);
        addBtn = findViewById(R.id.addBtn);
        quantityValueContainer = findViewById(R.id.quantityValueContainer);
        quantityFieldContainer = findViewById(R.id.quantityFieldContainer);
        minus.setOnClickListener(minusPlusClickListener);
        plus.setOnClickListener(minusPlusClickListener);
        setOnLongClickListener(minus);
        setOnLongClickListener(plus);
        value.setText(showZero ? "0" : "");
        // The hint shows only when zero is hidden: textHint if non-empty, else a dash; with
        // showZero on the hint is empty.
        value.setHint(!showZero ? FNObjectUtil.isNonEmptyStr(textHint) ? textHint : "-" : "");
        // The field starts at 0 or empty, so with showAddOnZero the add button replaces the
        // controls from the start.
        showHideAddBtn(showAddOnZero);
        if (valueSize != (null)) {
            value.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize);
        }
        if (isRoundOFFField) value.setInputType(InputType.TYPE_CLASS_NUMBER);
        value.setOnClickListener(disableClick ? null : showDialogClickListener);
        minus.setVisibility(hidePlusMinusBtn ? GONE : VISIBLE);
        plus.setVisibility(hidePlusMinusBtn ? GONE : VISIBLE);
        // This watcher is the notification path: each text change, from setValue or the dialog,
        // parses the text and calls setValue with the trigger flag, which does not set the text
        // again, so no loop forms.
        value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // parseValue falls back to NumberUtils, which throws for text it cannot read.
                setValue(parseValue(s.toString()), true);
            }
        });

    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FNQuantityField, 0, 0);
            if (a.hasValue(R.styleable.FNQuantityField_textSize))
                valueSize = a.getDimensionPixelSize(R.styleable.FNQuantityField_textSize, getResources().getDimensionPixelSize(R.dimen._15dp));
            disableClick = a.getBoolean(R.styleable.FNQuantityField_disableClick, false);
            hidePlusMinusBtn = a.getBoolean(R.styleable.FNQuantityField_hidePlusMinusBtn, false);
            showAddOnZero = a.getBoolean(R.styleable.FNQuantityField_showAddOnZero, false);
            // showZero defaults to true when the attribute is missing from XML.
            showZero = a.getBoolean(R.styleable.FNQuantityField_showZero, true);
            textHint = a.getString(R.styleable.FNQuantityField_textHint);
            a.recycle();
        }
    }


    /**
     * Sets frame and icon size on both buttons alike; needs init to have run.
     */
    public void setUPDownSize(int frameDimen, int iconDimen) {
        minus.setFrameDimen(frameDimen);
        plus.setFrameDimen(frameDimen);
        minus.setIconDimen(iconDimen);
        plus.setIconDimen(iconDimen);
    }

    private int getMessageOnDelete() {
        return deleteMsgID == 0 ? R.string.sureToDelete : deleteMsgID;
    }

    public void setDeleteMsgID(int deleteMsgID) {
        this.deleteMsgID = deleteMsgID;
    }

    public double getMaxValue() {
        // Limit as digits: maxLength 3 gives 10^3 - 1 = 999; with no maxLength the limit is
        // Long.MAX_VALUE as a double.
        return maxLength == (null) ? Long.MAX_VALUE : Math.pow(10, maxLength) - 1;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setRoundOFFField(boolean roundOFFField) {
        isRoundOFFField = roundOFFField;
    }

    /**
     * Takes a View rather than a listener: it wraps the view in ContinuousLongClickListener, which
     * registers itself as the view's long-click and touch listener, and each repeat runs the
     * lambda below once.
     */
    public void setOnLongClickListener(View view) {
        new ContinuousLongClickListener(view, view1 -> {
            if (view1.getId() == R.id.minus) {
                //Not allowed to go the value below zero
                if (getValue().doubleValue() - incrementValue <= 1) {
                    // Minus repeats stop once the value minus the current step is 1 or less, e.g.
                    // value 2 with step 1, leaving the field unchanged; the step goes back to 1
                    // for the next check.
                    incrementValue = 1;
                    return false;
                }
            }
            // Returns 1 and schedules incrementValue to become 10 a second later, which only the
            // minus guard above reads.
            int minusPlusFieldValue = getMinusPlusNewValue();
            double value = getValue().doubleValue();
            if (view1.getId() == R.id.plus) {
                // Clamped to getMaxValue, so holding plus stops at the limit, e.g. 999 for
                // maxLength 3.
                setValue(Math.min(value + minusPlusFieldValue, getMaxValue()));
            } else if (view1.getId() == R.id.minus)
                setValue(Math.max((value - minusPlusFieldValue), 0));
            // ContinuousLongClickListener ignores this return value.
            return false;
        });
    }

    /**
     * Always returns 1: the field is set to 1 just before the return, and the posted task changes
     * it to 10 only after a second, on the calling thread's Looper.
     */
    public int getMinusPlusNewValue() {
        incrementValue = 1;
        new Handler().postDelayed(() -> incrementValue = 10, 1000);
        return incrementValue;
    }

    public Number getValue() {
        // Empty text reads as 0 with showZero and as -1 without, so -1 marks an empty field for
        // the plus button's first step.
        return parseValue(!FNObjectUtil.isEmptyView(value) ? FNObjectUtil.getTextFromView(value) : showZero ? "0" : "-1");
    }

    public Number getUIValue() {
        // Same fallback as getValue, but reads the text with NumberUtils only, without the locale
        // format parseValue tries first.
        return NumberUtils.createNumber((!FNObjectUtil.isEmptyView(value) ? FNObjectUtil.getTextFromView(value) : showZero ? "0" : "-1"));
    }

    public void setValue(String value) {
        // Empty text becomes null instead of being parsed; NumberUtils picks the Number type from
        // the text's form.
        setValue(FNObjectUtil.isEmpty(value) ? null : NumberUtils.createNumber(value), false);
    }

    public void setValue(Number number) {
        setValue(number, false);
    }

    public void setValue(Number number, boolean triggerValueChanger) {
        if (FNObjectUtil.isEmpty(number)) return;
        // Values above the limit are dropped, not clamped: with maxLength 2, setting 100 leaves
        // the field as it was.
        if (number.doubleValue() > getMaxValue()) return;
        // The trigger path comes from the text watcher, where the text already holds the value, so
        // it only updates the add button and the listener.
        if (triggerValueChanger) {
            if (showAddOnZero) {
                boolean shouldShow = FNObjectUtil.doubleValue(number) == 0;
                showHideAddBtn(shouldShow);
            }
            if (onValueChangeListener != null)
                onValueChangeListener.onValueChanged(number);
        } else {
            // The non-trigger path writes formatted text, which fires the watcher and so reaches
            // the branch above; decimals are 2 unless round-off is on or the value is 0, which
            // shows none.
            value.setText(FNUtil.formatNumber(FNObjectUtil.stringValue(number), true, false, !isRoundOFFField && number.floatValue() != 0 ? 2 : 0));
        }
    }

    /**
     * Shared by minus and plus; amount is a field so the confirmation dialog can decrement it once
     * confirmed.
     */
    private FNOnClickListener minusPlusClickListener = new FNOnClickListener() {
        double amount;

        @Override
        public void execute(View view) {
            // Round-trips the value through its string form and parseValue to get a double; an
            // empty field gives 0 or -1 as in getValue.
            amount = parseValue(FNObjectUtil.stringValue(getValue())).doubleValue();
            if (view.getId() == R.id.minus) {
                // Stepping from 1 to 0 with showPopupOnRemoveItem asks first; the value changes
                // only in onConfirmation.
                if (amount == 1 && showPopupOnRemoveItem) {
                    new FNAlertDialog(getContext(), true, false) {
                        @Override
                        public void onConfirmation() {
                            setValue(amount -= 1);
                        }
                    }.show(FNStringUtil.getStringForID(getMessageOnDelete()));
                    return;
                } else if (amount - 1 >= 0) {
                    amount -= 1;
                } else {
                    // Reached when amount is under 1, such as -1 for an empty field: without
                    // showZero the field stays as it is, with showZero it becomes 0.
                    if (!showZero) return;
                    amount = 0;
                }
            } else if (view.getId() == R.id.plus) {
                // Checked before the step, so the result can still pass the limit; setValue then
                // drops it, e.g. 999 + 1 with maxLength 3.
                if (amount > getMaxValue()) return;
                // An empty field without showZero reads as -1, so the first plus gives 1 instead
                // of 0.
                if (!showZero && amount == -1)
                    amount = 1;
                else amount += 1;
            }
            // Goes through the non-trigger path, so the listener is reached via the text watcher.
            setValue(amount);
        }
    };

    /**
     * Tries the format from FNUtil.numberFormat() first so localized text is read; on
     * ParseException falls back to NumberUtils.createNumber, which throws NumberFormatException if
     * it cannot read the text either.
     */
    public Number parseValue(String text) {
        Number value;
        try {
            value = FNUtil.numberFormat().parse(text);
        } catch (ParseException exception) {
            value = NumberUtils.createNumber(text);
        }
        return value;
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener;
    }

    /**
     * When disabled, the buttons become INVISIBLE rather than GONE so the layout keeps their
     * space, unless hidePlusMinusBtn already hides them; the card turns light gray and showShadow
     * toggles its compat padding.
     */
    public void enableField(boolean enable, boolean showShadow) {
        if (!hidePlusMinusBtn) {
            minus.setVisibility(enable ? VISIBLE : INVISIBLE);
            plus.setVisibility(enable ? VISIBLE : INVISIBLE);
        }
        value.setEnabled(enable);
        quantityValueContainer.setUseCompatPadding(showShadow);
        quantityValueContainer.setCardBackgroundColor(FNUIUtil.getColor(enable ? android.R.color.white : R.color.light_gray_color));
    }

    public void setCardDrawable(Drawable resource) {
        // A null drawable leaves the card background unchanged.
        if (resource == (null)) return;
        FNUIUtil.setBackground(resource, quantityValueContainer);
    }

    public void zeroElevationView() {
        quantityValueContainer.setBackgroundColor(FNUIUtil.getColor(android.R.color.white));
    }

    public void setTextDimen(int dimen) {
        value.setTextDimen(dimen);
    }

    public void setTextSize(float sizePx) {
        value.setTextSize(sizePx);
    }

    /**
     * Hide or show plusMinus visibility
     */
    public void setPlusMinusBtnVisibility(boolean hidePlusMinusBtn) {
        // Uses GONE, unlike enableField, so hidden buttons take no space.
        this.hidePlusMinusBtn = hidePlusMinusBtn;
        minus.setVisibility(this.hidePlusMinusBtn ? GONE : VISIBLE);
        plus.setVisibility(this.hidePlusMinusBtn ? GONE : VISIBLE);
    }

    /**
     * Stores the flag, then shows the add button whenever the current value is 0, whatever flag is
     * passed; later value changes update the add button only while the flag is true.
     */
    public void setShowAddOnZero(boolean showAddOnZero) {
        this.showAddOnZero = showAddOnZero;
        double flVal = parseValue(FNObjectUtil.stringValue(getValue())).doubleValue();
        boolean shouldShow = flVal == 0;
        showHideAddBtn(shouldShow);
    }

    private void showHideAddBtn(boolean shouldShow) {
        // The add button and the minus, value and plus container are shown in turn, never both.
        quantityFieldContainer.setVisibility(shouldShow ? GONE : VISIBLE);
        addBtn.setVisibility(shouldShow ? VISIBLE : GONE);
        // Tapping add clicks plus, so the value takes the normal step, for example 0 to 1, and
        // with showAddOnZero the watcher then hides the add button again.
        addBtn.setOnClickListener(shouldShow ? new FNOnClickListener() {
            @Override
            public void execute(View v) {
                plus.performClick();
            }
        } : null);
    }

    public interface OnValueChangeListener {
        void onValueChanged(Number number);
    }

    /**
     * Inner keypad dialog: it starts from the field's current text, edits its own text view, and
     * on submit writes the number back through setValue; it reads maxLength,
     * allowedDigitAfterDecimal and isRoundOFFField from the field.
     */
    class FNQuantityDialog extends Dialog {

        float buttonRadius;
        FNTextView quantityValue;
        FNImageView backSpace;
        FNButton okButton;
        boolean showPopUpOnRemoveItem;

        public FNQuantityDialog(Context context) {
            super(context);
        }

        public FNQuantityDialog(Context context, boolean showPopUpOnRemoveItem) {
            super(context);
            // Copied at construction, so the flag stays fixed while the dialog is open.
            this.showPopUpOnRemoveItem = showPopUpOnRemoveItem;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.fn_keypad_dialog);
            setCanceledOnTouchOutside(false);
            Window window = getWindow();
            if (window != (null)) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
            int width = getContext().getApplicationContext().getResources().getConfiguration().screenWidthDp;
            // screenWidthDp is in dp; getPixelFromDip turns it into pixels, so the 700 limit and
            // the 50 margin apply to the pixel width.
            if (FNUtil.getPixelFromDip(getContext(), width) <= 700)
                getWindow().setLayout(FNUtil.getPixelFromDip(getContext(), width) - 50, ViewGroup.LayoutParams.WRAP_CONTENT);
            else
                getWindow().setLayout(3 * FNUtil.getPixelFromDip(getContext(), width) / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
            quantityValue = findViewById(R.id.quantityValue);
            backSpace = findViewById(R.id.backFromSearch);
            okButton = findViewById(R.id.submitButton);
            okButton.setText(FNStringUtil.getStringForID(R.string.text_done));
            backSpace.setImageResource(R.drawable.back_button_white);
            buttonRadius = FNUIUtil.getDimension(R.dimen._50dp);
            // Starts from the field's text as displayed, which may carry locale formatting;
            // handleNumber replaces such text on the first digit.
            quantityValue.setText(value.getText());
            // The backspace key shows only while there is text; the listener refreshes this after
            // every key.
            backSpace.setVisibility(getText(quantityValue).length() > 0 ? VISIBLE : View.INVISIBLE);
            quantityValue.requestFocus();
            findViewById(R.id.btn_cancel_layout).setVisibility(View.VISIBLE);
            FNUIUtil.setBackgroundRect(okButton, R.color.green_color, buttonRadius);
            findViewById(R.id.footerDivider).setVisibility(View.GONE);
            findViewById(R.id.button0).setOnClickListener(fnOnClickListener);
            findViewById(R.id.button1).setOnClickListener(fnOnClickListener);
            findViewById(R.id.button2).setOnClickListener(fnOnClickListener);
            findViewById(R.id.button3).setOnClickListener(fnOnClickListener);
            findViewById(R.id.button4).setOnClickListener(fnOnClickListener);
            findViewById(R.id.button5).setOnClickListener(fnOnClickListener);
            findViewById(R.id.button6).setOnClickListener(fnOnClickListener);
            findViewById(R.id.button7).setOnClickListener(fnOnClickListener);
            findViewById(R.id.button8).setOnClickListener(fnOnClickListener);
            findViewById(R.id.button9).setOnClickListener(fnOnClickListener);
            // Round-off fields get no point button, so only whole numbers can be typed.
            if (!isRoundOFFField)
                findViewById(R.id.buttonDecimalPoint).setOnClickListener(fnOnClickListener);
            else
                ((FNButton) findViewById(R.id.buttonDecimalPoint)).setVisibility(View.GONE);
            findViewById(R.id.submitButton).setOnClickListener(fnOnClickListener);
            findViewById(R.id.cancelButton).setOnClickListener(fnOnClickListener);
            findViewById(R.id.backFromSearch).setOnClickListener(fnOnClickListener);
            findViewById(R.id.buttonClear).setOnClickListener(fnOnClickListener);
        }

        FNOnClickListener fnOnClickListener = new FNOnClickListener() {
            @Override
            public void execute(View view) {
                int resourceId = view.getId();
                String value;
                if (resourceId == R.id.button0 || resourceId == R.id.button1 ||
                        resourceId == R.id.button2 || resourceId == R.id.button3 ||
                        resourceId == R.id.button4 || resourceId == R.id.button5 ||
                        resourceId == R.id.button6 || resourceId == R.id.button7 ||
                        resourceId == R.id.button8 || resourceId == R.id.button9) {
                    // Digits are refused once the integer part or the decimal part is at its
                    // limit, see isInvalidInput.
                    if (isInvalidInput())
                        return;
                    // The digit comes from the button's own label.
                    handleNumber(Integer.parseInt(getText(view)));
                } else if (resourceId == R.id.buttonDecimalPoint) {
                    // isValidDecimalInput returns true when the decimal part has reached
                    // allowedDigitAfterDecimal, and the point key then does nothing.
                    if (isValidDecimalInput()) {
                        return;
                    } else {
                        handleDecimalValue();
                    }
                } else if (resourceId == R.id.backFromSearch) {
                    backspace();
                } else if (resourceId == R.id.cancelButton) {
                    dismiss();
                } else if (resourceId == R.id.buttonClear) {
                    // Clear sets 0 rather than empty text, so the next digit replaces it in
                    // handleNumber.
                    quantityValue.setText("0");
                } else if (resourceId == R.id.submitButton) {
                    // An empty entry or a lone point submits as 0.
                    String entered = getText(quantityValue);
                    value = (!FNObjectUtil.isEmpty(entered) && !".".equals(entered) ? entered : "0");
                    Number number = getEnteredNumber(value);
                    // With confirmation on, the dialog closes first, and a 0 result is applied
                    // only after the alert is confirmed.
                    if (showPopUpOnRemoveItem) {
                        dismiss();
                        if (number.doubleValue() == 0) {
                            new FNAlertDialog(getContext(), true, false) {
                                @Override
                                public void onConfirmation() {
                                    FNQuantityField.this.setValue(number);
                                }
                            }.show(FNStringUtil.getStringForID(getMessageOnDelete()));
                        } else {
                            setValue(number);
                        }
                    } else {
                        setValue(number);
                        dismiss();
                    }
                }
                // Runs after every key, including after dismiss.
                backSpace.setVisibility(getText(quantityValue).length() > 0 ? VISIBLE : View.INVISIBLE);
            }
        };

        /**
         * True when a digit must be refused: with maxLength 3 and text 123 the integer part is
         * full; with 2 allowed decimals and text 1.25 the decimal part is full. The integer check
         * is skipped once a point is present, and the length > 0 guard covers the text ".", whose
         * split is empty.
         */
        private boolean isInvalidInput() {
            String currentText = getText(quantityValue);
            return ((maxLength != (null)) && currentText.split("\\.").length > 0
                    && currentText.split("\\.")[0].length() >= maxLength
                    && !currentText.contains(".")) ||
                    (allowedDigitAfterDecimal != (null)) && currentText.split("\\.").length > 1
                            && currentText.split("\\.")[1].length() >= allowedDigitAfterDecimal;
        }

        private boolean isValidDecimalInput() {
            String currentText = getText(quantityValue);
            return (allowedDigitAfterDecimal != (null)) && currentText.split("\\.").length > 1
                    && currentText.split("\\.")[1].length() >= allowedDigitAfterDecimal;
        }

        private void handleNumber(int number) {
            // Text that is not only digits and points, such as formatted field text or an empty
            // string, is reset to 0 first.
            if (isNonDecimalValue())
                quantityValue.setText("0");
            // A lone 0 is cleared so the digit replaces it: 0 then 5 gives 5, not 05.
            if ((quantityValue.length() == 1) && getText(quantityValue).contains("0")) {
                quantityValue.setText(null);
            }
            quantityValue.append(String.valueOf(number));

        }

        private boolean isNonDecimalValue() {
            return !getText(quantityValue).matches("[0-9.]+");
        }

        private String getText(View view) {
            return FNObjectUtil.getTextFromView(view);
        }

        private Number getEnteredNumber(String text) {
            // Text still in the field's locale format goes through parseValue; keypad text uses a
            // plain point.
            return text.equals(getText(FNQuantityField.this.value)) || !text.matches("[0-9.]+")
                    ? parseValue(text) : NumberUtils.createNumber(text);
        }

        private void handleDecimalValue() {
            // A point is added to empty text or to text without one, and a second point is
            // ignored; an empty entry becomes "." and submits as 0.
            if (!FNObjectUtil.isEmptyView(quantityValue))
                if (getText(quantityValue).contains("."))
                    return;
            quantityValue.append(".");
        }

        private void backspace() {
            // Removes the last character; empty text is left alone.
            if (!FNObjectUtil.isEmptyView(quantityValue)) {
                String finalString = FNObjectUtil.getTextFromView(quantityValue);
                int length = finalString.length() - 1;
                String value = finalString.substring(0, length);
                quantityValue.setText(value);
            }
        }
    }

    /**
     * Repeats a long-press action while the view is held: the first long click starts a runnable
     * that reposts itself, and releasing the finger removes the queued repeat.
     */
    public static class ContinuousLongClickListener implements OnTouchListener, OnLongClickListener {

        private final OnLongClickListener onLongClickListener;
        private Handler handler;

        /**
         * Tags the repeat messages so onTouch can remove them by what.
         */
        private final static int WHAT = 264776257;

        /**
         * Instances come only from the field's setOnLongClickListener(View); registering replaces
         * the view's existing long-click and touch listeners.
         */
        private ContinuousLongClickListener(View v, OnLongClickListener listener) {
            onLongClickListener = listener;
            handler = new Handler();
            v.setOnLongClickListener(this);
            v.setOnTouchListener(this);
        }

        private int delay;

        /**
         * Repeats start at 100 ms and switch to 10 ms after 1.5 s; onLongClick ignores the return
         * and the runnable reads the field instead.
         */
        private int getDelayValue() {
            delay = 100;
            new Handler().postDelayed(() -> delay = 10, 1500);
            return delay;
        }

        @Override
        public boolean onLongClick(final View v) {
            getDelayValue();
            // The first run is posted without the WHAT tag but runs at once; each run then queues
            // the next as a tagged message carrying this runnable, so the handler runs it again
            // after delay.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    onLongClickListener.onLongClick(v);
                    Message message = Message.obtain(handler, this);
                    message.what = WHAT;
                    handler.sendMessageDelayed(message, delay);
                }
            });
            // Returning true consumes the long click, so the view does not also deliver a click on
            // release.
            return true;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final boolean isReleased = event.getAction() == MotionEvent.ACTION_UP ||
                    event.getAction() == MotionEvent.ACTION_CANCEL;
            // Only up and cancel stop the repeats; moves keep them going.
            if (isReleased) {
                handler.removeMessages(WHAT);
            }
            // Returning false leaves the view's own touch handling in place, which is what raises
            // the long click.
            return false;
        }
    }
}
