/*
 * Builds its keypad in code and keeps the typed expression as one string, which each key press
 * edits in onKey and then copies to the display. Only "=" reads that string as numbers, through
 * evaluate, and the formatted result becomes the new expression so typing can continue from it.
 */
package com.android.foundation.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.android.foundation.util.FNUtil;

import java.math.BigDecimal;

/**
 * Calculator dialog: digits and the four operators build an expression, "=" replaces it with its
 * value (multiply and divide before add and subtract), "C" clears it and "⌫" deletes the last
 * character.
 */
public class FNBasicCalculator extends Dialog {

    /**
     * Both onKey and evaluate use this string to tell operators from number characters, so its
     * symbols must match the operator labels in KEYS.
     */
    private static final String OPERATORS = "+-×÷";
    private static final String[][] KEYS = {
            {"7", "8", "9", "÷"},
            {"4", "5", "6", "×"},
            {"1", "2", "3", "-"},
            {"C", "0", ".", "+"},
            {"⌫", "="}};

    private final FNTextView display;
    private String expression = "";

    public FNBasicCalculator(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = FNUtil.getPixelFromDip(context, 16);
        display = new FNTextView(context);
        display.setGravity(Gravity.END);
        display.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        display.setPadding(padding, padding, padding, padding);
        display.setText("0");
        content.addView(display);
        for (String[] row : KEYS) {
            LinearLayout rowLayout = new LinearLayout(context);
            for (String key : row) {
                FNButton button = new FNButton(context);
                button.setText(key);
                // Each button passes its own label, so onKey switches on the label text.
                button.setOnClickListener(view -> onKey(key));
                // Zero width with weight 1 gives the keys of a row equal widths; the last row has
                // two keys, so each takes half the row.
                rowLayout.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            content.addView(rowLayout);
        }
        setContentView(content);
    }

    private void onKey(String key) {
        // Empty when nothing is typed, so the operator checks below need no length test.
        String last = expression.isEmpty() ? "" : expression.substring(expression.length() - 1);
        switch (key) {
            case "C":
                expression = "";
                break;
            case "⌫":
                expression = expression.isEmpty() ? "" : expression.substring(0, expression.length() - 1);
                break;
            case "=":
                try {
                    // The result replaces the expression, e.g. "7÷2" becomes "3.5", so the next
                    // key extends it.
                    if (!expression.isEmpty()) expression = format(evaluate(expression));
                } catch (NumberFormatException e) {
                    // A number that Double.parseDouble rejects shows as "NaN" instead of throwing
                    // out of the click handler.
                    expression = format(Double.NaN);
                }
                break;
            case ".":
                // One point per number; a point with no digits before it becomes "0.".
                if (!currentNumber().contains(".")) expression += currentNumber().isEmpty() ? "0." : ".";
                break;
            default:
                boolean isOperator = OPERATORS.contains(key);
                // E.g. "5+" followed by "×" gives "5×".
                if (isOperator && !last.isEmpty() && OPERATORS.contains(last)) {
                    // A second operator in a row replaces the first.
                    expression = expression.substring(0, expression.length() - 1) + key;
                } else if (!isOperator || !expression.isEmpty() || key.equals("-")) {
                    // Only a minus may start the expression.
                    expression += key;
                }
        }
        // An empty expression shows "0", as after C or after deleting the last character.
        display.setText(expression.isEmpty() ? "0" : expression);
    }

    /**
     * Scans back to the last operator, e.g. "12+3.4" gives "3.4"; returns "" when the expression
     * is empty or ends with an operator.
     */
    private String currentNumber() {
        int start = expression.length();
        while (start > 0 && OPERATORS.indexOf(expression.charAt(start - 1)) < 0) start--;
        return expression.substring(start);
    }

    /**
     * Sums the terms, each term being the product or quotient of its numbers, e.g. "2+3×4" is 14.
     */
    static double evaluate(String expression) {
        // sum holds the finished terms and term the one still being multiplied or divided, which
        // is how × and ÷ bind tighter than + and -.
        double sum = 0, term = 0;
        // The implied leading "+" makes the first number start a term.
        char operator = '+';
        StringBuilder number = new StringBuilder();
        // The trailing "+" closes the last number.
        for (char c : (expression + "+").toCharArray()) {
            if (OPERATORS.indexOf(c) < 0) {
                number.append(c);
                continue;
            }
            // An operator with no number before it, such as a leading minus or a trailing
            // operator, only updates operator.
            if (number.length() > 0) {
                double value = Double.parseDouble(number.toString());
                number.setLength(0);
                switch (operator) {
                    case '+':
                        sum += term;
                        term = value;
                        break;
                    // Subtraction stores a negative term, so later × and ÷ act on it: "8-6÷2"
                    // gives term -6, then -3, and 8 + -3 = 5.
                    case '-':
                        sum += term;
                        term = -value;
                        break;
                    case '×':
                        term *= value;
                        break;
                    case '÷':
                        term /= value;
                        break;
                }
            }
            operator = c;
        }
        return sum + term;
    }

    private static String format(double value) {
        // Infinity and NaN, e.g. from dividing by zero, show as "Infinity" and "NaN"; other values
        // lose trailing zeros and exponent notation, so 14.0 shows as "14" and 1e20 as
        // "100000000000000000000".
        return Double.isInfinite(value) || Double.isNaN(value) ? String.valueOf(value)
                : BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}
