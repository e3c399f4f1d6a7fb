/*
 * Turns an infix text expression into the nested map form that FNFormula's constructor consumes. A
 * StreamTokenizer supplies the tokens, and each bracketed group becomes a map holding one TYPE
 * operator and the operands KEY1..KEYn, with inner groups parsed by recursion. Malformed input is
 * logged and parsing carries on where it can; any exception instead yields an error formula that
 * evaluates to 0.
 */
package com.android.foundation.parser;

import com.android.foundation.exception.FNExceptionUtil;
import com.android.foundation.util.FNLogUtil;

import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

public class FNFormulaParser {

    public static final String TYPE = "TYPE";
    public static final String ADD = "ADD";
    public static final String SUBTRACT = "SUBTRACT";
    /**
     * The stored operator text, spelled exactly as FNFormula compares it.
     */
    public static final String MULTIPLY = "MUTLIPLY";
    public static final String KEY = "KEY";
    public static final String DIVIDE = "DIVIDE";

    /**
     * Returns null for null input.
     */
    public static FNFormula getFormula(String mathematicalExpression) {
        try {
            if (mathematicalExpression == null)
            {
                return null;
            }
            StreamTokenizer streamTok = new StreamTokenizer(new StringReader(mathematicalExpression));

            // Quoted text becomes a single operand, so 'net amt' keeps its space.
            streamTok.quoteChar('"');
            streamTok.quoteChar('\'');

            // Without this call, '-' would begin a number, so "a-1" would read as a and -1.0 with
            // no operator between them.
            streamTok.ordinaryChar('-');
            // Lets identifiers such as net_amt stay one word token.
            streamTok.wordChars('_', '_');

            Map<Object, Object> list = getFormula(streamTok, null);
            FNFormula fnFormula = new FNFormula(list);

            return fnFormula;
        }
        catch (Exception e) {
            FNLogUtil.sendToLogger("FNFormula~getFormula~ERROR:FormulaNotCorrect, mathematicalExpression:> " + mathematicalExpression);
            FNExceptionUtil.logException(e);
            return FNFormula.formula(e);
        }
    }

    /**
     * Extracts the formula, as some kind of Map with OPERAND Number
     */
    private static Map<Object, Object> getFormula(StreamTokenizer streamTok, StringBuffer buffer) throws Exception {
        // Only the outermost call passes a null buffer; the buffer collects the text parsed so far
        // for log messages.
        boolean topLevel = buffer == null;
        if (buffer == null)
            buffer = new StringBuffer();

        Map<Object, Object> map = new HashMap<Object, Object>();
        String operatorExpr = null;
        int c;
        int keyIndex = 0;

        c = streamTok.nextToken();
        // A leading '(' is optional. Without one, the token is pushed back and the whole input is
        // read as one group, so "a+b" gives {TYPE=ADD, KEY1=a, KEY2=b}.
        if (c != '(')
        {
            FNLogUtil.sendToLogger("FNFormulaParser~getFormula~1~FormulaNotStartWith'(' , c:> " + c + ", buffer:> " + buffer);
            streamTok.pushBack();
        }
        else
        {
        	buffer.append("(");
        }

        while (true) {
            c = streamTok.nextToken();
            if (c == ')') {
                buffer.append(")");
                if (operatorExpr != null)
                {
                    // map.size() includes TYPE, so more than 3 entries means more than two
                    // operands; this case is only logged.
                    if ((operatorExpr.equals(DIVIDE) || operatorExpr.equals(SUBTRACT)) && map.size() > 3) {
                        FNLogUtil.sendToLogger("FNFormulaParser~getFormuala7~ERROR:Can not have greater than 2 item for Divide and Subtract , c:> " + c
                                + ", buffer:> " + buffer);
                    }
                }
                // At top level, a closing bracket followed by more input, as in "(a+b)*c", wraps
                // the finished group as KEY1 of a fresh map, giving {TYPE=MUTLIPLY,
                // KEY1={TYPE=ADD, ...}, KEY2=c}. Reading ahead consumes a token, hence the
                // pushBack.
                if (topLevel && streamTok.nextToken() != StreamTokenizer.TT_EOF) {
                    // More input follows the first group, so that group becomes the first operand.
                    streamTok.pushBack();
                    Map<Object, Object> group = map;
                    map = new HashMap<Object, Object>();
                    keyIndex = 0;
                    map.put(KEY + (++keyIndex), group);
                    operatorExpr = null;
                    continue;
                }
                break;
            } else if (c == StreamTokenizer.TT_EOF) {
                // Unbalanced expression, stop at end of input
                break;
            } else if (c == '(') {
                // The '(' is pushed back so the recursive call reads it as its own opening
                // bracket; the non-null buffer keeps that call out of the top-level wrapping.
                streamTok.pushBack();
                Map<Object, Object> map2 = getFormula(streamTok, buffer);
                map.put(KEY + (++keyIndex), map2);
            } else if (c == '+') {
                // Mixing operators in one group is only logged, and the last operator seen
                // overwrites TYPE, so "a+b-c" is stored as SUBTRACT.
                if (operatorExpr != null && !operatorExpr.equals(ADD))
                {
                    FNLogUtil.sendToLogger("FNFormulaParser~getFormula~2~TwoBrackets, c:> " + c + ", buffer:> " + buffer);
                }

                map.put(TYPE, ADD);
                buffer.append("+");
                operatorExpr = ADD;
            } else if (c == '-') {
                if (operatorExpr != null && !operatorExpr.equals(SUBTRACT))
                {
                    FNLogUtil.sendToLogger("FNFormulaParser~getFormuala3~ERROR:Use two bracket for more than one operator, c:> " + c + ", buffer:> " + buffer);
                }

                map.put(TYPE, SUBTRACT);
                buffer.append("-");
                operatorExpr = SUBTRACT;
            } else if (c == '*') {
                if (operatorExpr != null && !operatorExpr.equals(MULTIPLY))
                {
                    FNLogUtil.sendToLogger("FNFormulaParser~getFormuala4~ERROR:Use two bracket for more than one operator, c:> " + c + ", buffer:> " + buffer);
                }

                map.put(TYPE, MULTIPLY);
                buffer.append("*");
                operatorExpr = MULTIPLY;
            } else if (c == '%') {
                if (operatorExpr != null && !operatorExpr.equals(DIVIDE))
                {
                    FNLogUtil.sendToLogger("FNFormulaParser~getFormuala5~ERROR:Use two bracket for more than one operator, c:> " + c + ", buffer:> " + buffer);
                }

                map.put(TYPE, DIVIDE);
                buffer.append("%");
                operatorExpr = DIVIDE;
            } else if (c == StreamTokenizer.TT_NUMBER) {
                // Numbers are stored as their double text, so 2 becomes "2.0", which FNFormula
                // parses back into a constant.
                map.put(KEY + (++keyIndex), "" + streamTok.nval);
                buffer.append(streamTok.nval);
            } else if (c == '\"' || c == '\'' || c == StreamTokenizer.TT_WORD) {
                map.put(KEY + (++keyIndex), "" + streamTok.sval);
                buffer.append(streamTok.sval);
            }
            else {
                // Any other ordinary character is logged and skipped.
                FNLogUtil.sendToLogger("FNFormulaParser~getFormuala6~ERROR:InvalidToken, c:> " + c + ", buffer:> " + buffer);
            }
        }
        return map;
    }
}
