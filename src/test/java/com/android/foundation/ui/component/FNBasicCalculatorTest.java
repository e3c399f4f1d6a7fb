package com.android.foundation.ui.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The count calculator's rules: its keys build a formula, "=" works it out, multiply and divide first. */
@RunWith(RobolectricTestRunner.class)
public class FNBasicCalculatorTest {

    private FNBasicCalculator calculator;

    /** Presses each key (one character or "⌫") and returns the display. */
    private String press(String... keys) {
        for (String key : keys) {
            // A string of keys is pressed one character per button. "⌫" is always pressed as one
            // key.
            for (String k : key.equals("⌫") ? new String[]{key} : key.split("")) {
                find((ViewGroup) calculator.getWindow().getDecorView(), k).performClick();
            }
        }
        return find((ViewGroup) calculator.getWindow().getDecorView(), null).getText().toString();
    }

    /** The button showing this text, or the display (the first text view) when text is null. */
    private TextView find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Only FNButton children count as keys, so the display's text is never taken for a
            // button. With null text, the first text view found depth-first is the display.
            if (child instanceof TextView && (text == null || (child instanceof FNButton && text.contentEquals(((TextView) child).getText())))) {
                return (TextView) child;
            }
            TextView found = child instanceof ViewGroup ? find((ViewGroup) child, text) : null;
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void formulas() {
        calculator = new FNBasicCalculator(Robolectric.setupActivity(Activity.class));
        calculator.show();
        // The display shows the formula until "=" replaces it with the result.
        assertEquals("2+3", press("2+3"));
        assertEquals("5", press("="));
        // 2 + 12: the multiply is worked out first.
        assertEquals("14", press("C", "2+3×4="));
        // 6 ÷ 4 keeps its fraction.
        assertEquals("1.5", press("C", "6÷4="));
        // A second operator replaces the first; only a minus may start a formula; ⌫ drops the last key.
        assertEquals("6", press("C", "2+×3="));
        assertEquals("-1", press("C", "×-4+3="));
        assertEquals("0.5", press("C", ".5+", "⌫", "="));
        assertEquals("3.5", press("C", "1..5+2="));
        // Dividing by zero shows Infinity; a key typed after it and "=" shows NaN instead of crashing.
        assertEquals("Infinity", press("C", "1÷0="));
        assertEquals("NaN", press("5="));
    }
}
