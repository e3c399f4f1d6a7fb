/*
 * Draws a one-line input as a row of underlines, one slot per expected character, with each typed
 * character centred above its slot. init reads the slot count, colours and an alphanumeric flag
 * from XML attributes. It then picks a numeric or text keyboard, removes the background and scales
 * the spacing values by screen density. onDraw lays the slots out across the padded width. The
 * setters update shared fields and redraw onto the last canvas seen by onDraw, and getValue trims
 * the typed text to the slot count.
 */
package com.ralrotix.foundation.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.ralrotix.foundation.R;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNUIUtil;

public class ERSOtpEditText extends AppCompatEditText {
    private Paint linesUnderCharacterPaint;
    private boolean isAlphaNumeric;
    /**
     * Stroke width of each underline; init multiplies it by display density.
     */
    private float mLineStroke = 6;
    private float gapSpace = 10;   // negative means line size as gap
    /**
     * Distance between the underline and the text baseline, also scaled by density in init.
     */
    private float mLineSpacing = 7;
    private int textColor;
    private int maxOtpLength;
    private int bgColor;
    /**
     * Last canvas passed to onDraw; it stays null until the view is first drawn.
     */
    private Canvas canvas;

    public ERSOtpEditText(Context context) {
        this(context, null);
    }

    public ERSOtpEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ERSOtpEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // In a layout editor preview, setup is skipped and maxOtpLength stays 0, so no slots are
        // drawn.
        if (isInEditMode()) {
            return;
        }

        // A view built without attributes keeps maxOtpLength at 0 until setLength is called.
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.ERSOtpEditText, defStyle, 0);
            maxOtpLength = a.getInteger(R.styleable.ERSOtpEditText_otpLength, 6);
            bgColor = a.getColor(R.styleable.ERSOtpEditText_color, FNUIUtil.getColor(android.R.color.white));
            textColor = a.getColor(R.styleable.ERSOtpEditText_textColor, FNUIUtil.getColor(android.R.color.white));
            isAlphaNumeric = a.getBoolean(R.styleable.ERSOtpEditText_isAlphaNumeric, false);
            a.recycle();
        }

        // Keep the caret at the end of the entered text on click
        super.setOnClickListener(v -> {
            setSelection(getText().length());
        });

        setLength(maxOtpLength);
        setSingleLine(true);
        setFocusableInTouchMode(true);
        setFocusable(true);
        setInputType(isAlphaNumeric ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER);
        // Copies the text paint so the underlines share its settings but get their own colour and
        // stroke.
        linesUnderCharacterPaint = new Paint(getPaint());
        linesUnderCharacterPaint.setColor(bgColor);
        linesUnderCharacterPaint.setStrokeWidth(mLineStroke);
        setBackgroundResource(0);
        // At density 2, the gap of 10 becomes 20 pixels and the line spacing of 7 becomes 14.
        float multi = context.getResources().getDisplayMetrics().density;
        mLineStroke = multi * mLineStroke;
        gapSpace = multi * gapSpace;
        mLineSpacing = multi * mLineSpacing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so drawMethod replaces the default text rendering.
        this.canvas = canvas;
        drawMethod(canvas);
    }

    private void drawMethod(Canvas canvas) {
        int availableWidth;
        int left = getPaddingLeft();
        int bottom = getHeight() - getPaddingBottom();
        availableWidth = getWidth() - getPaddingRight() - left;
        float charSize;
        if (gapSpace < 0) {
            // Here gaps equal the slot width, so n slots and n-1 gaps share the width, using
            // integer division: 560 px with 6 slots gives 560 / 11 = 50.
            charSize = availableWidth / (maxOtpLength * 2 - 1);
        } else {
            // Fixed gaps are removed first: 600 px, a gap of 20 and 6 slots give (600 - 100) / 6 ≈
            // 83.3 per slot.
            charSize = (availableWidth - (gapSpace * (maxOtpLength - 1))) / maxOtpLength;
        }
        // Text Width
        Editable text = getText();
        int textLength = text != null ? text.length() : 0;
        float[] textWidths = new float[textLength];
        getPaint().getTextWidths(getText(), 0, textLength, textWidths);
        getPaint().setColor(textColor);
        int startX = left;
        for (int i = 0; i < maxOtpLength; i++) {
            float currentX = startX + charSize;
            canvas.drawLine(startX, bottom, currentX, bottom, linesUnderCharacterPaint);
            // Only slots that hold a typed character get text, drawn mLineSpacing above the
            // underline.
            if (textLength > i) {
                canvas.drawText(text, i, i + 1, startX + charSize / 2 - textWidths[0] / 2, bottom - mLineSpacing, getPaint());
            }
            float gapSize = gapSpace < 0 ? charSize : gapSpace;
            // The int cast truncates each step: from 0, a slot of 83.3 plus a gap of 20 starts the
            // next slot at 103.
            startX = (int) (charSize + gapSize + startX);
        }
    }

    /**
     * Unlike setLength, this does not redraw.
     */
    public void setMaxOtpLength(int maxOtpLength) {
        this.maxOtpLength = maxOtpLength;
    }

    @Override
    public void setTextColor(int color) {
        this.textColor = color;
        // super is not called; drawMethod applies the colour to the paint when it draws.
        draw();
    }

    @Override
    public void setBackgroundColor(int bgColor) {
        // super is not called, so no view background is set.
        this.bgColor = bgColor;
        draw();
    }

    /**
     * init also calls this, with the attribute value.
     */
    public void setLength(int length) {
        this.maxOtpLength = length;
        draw();
    }

    public void setAlphaNumeric(boolean alphaNumeric) {
        isAlphaNumeric = alphaNumeric;
        setInputType(alphaNumeric ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER);
    }

    public String getValue() {
        String data = FNObjectUtil.getTextFromView(this);
        // Text beyond the slot count is dropped: with 6 slots, "1234567" returns "123456".
        return data.substring(0, Math.min(data.length(), maxOtpLength));
    }

    private void draw() {
        // Does nothing before the first onDraw.
        if (canvas != null) drawMethod(canvas);
    }

}
