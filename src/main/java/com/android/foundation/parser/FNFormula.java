/*
 * Holds a parsed arithmetic expression as a tree and evaluates it against row data. Each node has
 * one operator and an ordered list of operands, which are nested FNFormula nodes, numbers or
 * strings; a string that parses as a double is a constant, and any other string is looked up as a
 * key in the row object. Two evaluation paths mirror each other: one resolves keys through an
 * index-range key path on an FNObject, the other reads plain or averaged keys from an FNObject or
 * a Map. A node built by formula(Throwable) is flagged as an error, and every compute call on it
 * returns 0.
 */
package com.android.foundation.parser;

import com.android.foundation.FNObject;
import com.android.foundation.exception.FNExceptionUtil;
import com.android.foundation.util.FNLogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.lang3.math.NumberUtils;

public class FNFormula {


    /**
     * Set only by formula(Throwable); it short-circuits every compute method to ZERO_DOUBLE.
     */
    private boolean isError;
    private String errorDesc;
    /**
     * Operands kept in KEY1, KEY2, ... order, which matters for SUBTRACT and DIVIDE.
     */
    private Vector<Object> array = new Vector<Object>();
    /**
     * Operator text read from the TYPE entry, or null when the map has no TYPE entry.
     */
    private String oper;
    /**
     * Returned for error nodes, empty operand lists, missing or non-numeric values, and division
     * by zero.
     */
    private Double ZERO_DOUBLE = new Double(0);

    private FNFormula() {

    }

    /**
     * Builds the tree from a parser map such as {TYPE=ADD, KEY1="amt", KEY2={...}}, and nested
     * maps become child nodes. TYPE is removed from the caller's map first so that map.size()
     * equals the operand count, which lets the loop read KEY1 through KEYn.
     */
    public FNFormula(Map<?, ?> map) {
        this.oper = (String) map.get("TYPE");
        map.remove("TYPE");
        for (int index = 1; index <= map.size(); index++) {
            Object obj = map.get("KEY" + index);
            if (obj != null) {
                Object object = null;
                if (obj instanceof Map)
                    object = new FNFormula((Map<?, ?>) obj);
                else
                    object = obj;
                array.addElement(object);
            }
        }
    }

    /*
     * Calculating the values, stored in FNFormula instance
     */
    public Number compute(FNObject rowObj, int startRowIndex, int endRowIndex) {
        // Evaluates with keys resolved inside the row range startRowIndex..endRowIndex; the
        // operator logic matches compute(Object, boolean).
        if (isError)
            return ZERO_DOUBLE;

        double result;
        // MUTLIPLY starts from the multiplicative identity 1, and every other operator starts from
        // 0.
        if ("MUTLIPLY".equals(oper))
            result = 1;
        else
            result = 0;
        Vector<Number> values = new Vector<Number>();
        for (int index = 0; index < array.size(); index++) {
            Object obj = array.elementAt(index);
            if (obj instanceof FNFormula)
                values.addElement(((FNFormula) obj).compute(rowObj, startRowIndex, endRowIndex));
            else if (obj instanceof Number)
                values.addElement((Number) obj);
            else if (obj instanceof String) {
                // A string that parses as a double, such as the "2.0" the parser stores, is a
                // constant; any other string is resolved as a key.
                try {
                    values.addElement(Double.valueOf((String) obj));
                } catch (NumberFormatException e) {
                    values.addElement(compute(rowObj, (String) obj, startRowIndex, endRowIndex));
                }
            }
        }

        // A single value is returned unchanged whatever the operator, so "(amt)" yields amt.
        // SUBTRACT and DIVIDE use exactly two values: 10 and 4 give 6 or 2.5, and a zero divisor
        // gives 0 rather than infinity.
        if (values.size() == 0)
            return ZERO_DOUBLE;
        else if (values.size() == 1)
            return values.elementAt(0);
        else if (("SUBTRACT".equals(oper) || "DIVIDE".equals(oper)) && values.size() == 2) {
            if (oper.equals("SUBTRACT"))
                return values.elementAt(0).doubleValue() - values.elementAt(1).doubleValue();
            else {
                if (values.elementAt(1).doubleValue() != 0)
                    return values.elementAt(0).doubleValue() / values.elementAt(1).doubleValue();
                else
                    return ZERO_DOUBLE;
            }
        } else {
            // ADD sums and MUTLIPLY multiplies all values, so 1, 2 and 3 give 6 either way;
            // SUBTRACT or DIVIDE with three or more values accumulate nothing here and return the
            // starting 0.
            for (int index = 0; index < values.size(); index++) {
                Number num = values.elementAt(index);
                if ("ADD".equals(oper))
                    result += num.doubleValue();
                else if ("MUTLIPLY".equals(oper))
                    result *= num.doubleValue();
            }
        }

        return result;
    }

    public Number compute(FNObject rowObj, String value, int startRowIndex, int endRowIndex) {
        if (isError)
            return ZERO_DOUBLE;

        Object obj = null;
        try {
            // The key path combines the range and the key: start 2, end 5 and value "amt" give
            // "index_2~5~amt".
            obj = rowObj.valueForKeyPath("index_" + startRowIndex + "~" + endRowIndex + "~" + value);
        } catch (Exception e) {
            // A lookup failure is logged and leaves obj null, which yields 0.
            FNExceptionUtil.logException(e);
            FNLogUtil.sendToLogger("FNFormula~compute~ComputationFailed, startIndex:> " + startRowIndex + ", endIndex:> " + endRowIndex + ", value:> "
                    + value);
        }

        if (obj != null && obj instanceof Number)
            return (Number) obj;
        else if (obj instanceof List<?>)
            return sumOfList((List<?>) obj);
        else
            return ZERO_DOUBLE;
    }

    /**
     * Evaluates using the averaged value of each key.
     */
    public Number computeOnAvg(FNObject rowObj) {
        return compute(rowObj, true);
    }

    public Number compute(FNObject rowObj) {
        return compute(rowObj, false);
    }

    /**
     * Dispatches by runtime type; any other type returns null rather than 0.
     */
    public Number compute(Object rowObj) {
        if (rowObj instanceof FNObject)
            return compute((FNObject)rowObj);
        else if (rowObj instanceof Map)
            return compute(rowObj, false);
        return null;
    }

    public Number compute(Object rowObj, boolean sumOnAvg) {
        if (isError)
            return ZERO_DOUBLE;

        double result;
        if ("MUTLIPLY".equals(oper))
            result = 1;
        else
            result = 0;
        Vector<Number> values = new Vector<Number>();
        for (int index = 0; index < array.size(); index++) {
            Object obj = array.elementAt(index);
            if (obj instanceof FNFormula)
                values.addElement(((FNFormula) obj).compute(rowObj, sumOnAvg));
            else if (obj instanceof Number)
                values.addElement((Number) obj);
            else if (obj instanceof String) {
                try {
                    values.addElement(Double.valueOf((String) obj));
                } catch (NumberFormatException e) {
                    values.addElement(compute(rowObj, (String) obj, sumOnAvg));
                }
            }
        }

        if (values.size() == 0)
            return ZERO_DOUBLE;
        else if (values.size() == 1)
            return values.elementAt(0);
        else if (("SUBTRACT".equals(oper) || "DIVIDE".equals(oper)) && values.size() == 2) {
            if (oper.equals("SUBTRACT"))
                return values.elementAt(0).doubleValue() - values.elementAt(1).doubleValue();
            else {
                if (values.elementAt(1).doubleValue() != 0)
                    return values.elementAt(0).doubleValue() / values.elementAt(1).doubleValue();
                else
                    return ZERO_DOUBLE;
            }
        } else {
            for (int index = 0; index < values.size(); index++) {
                Number num = values.elementAt(index);
                if ("ADD".equals(oper))
                    result += num.doubleValue();
                else if ("MUTLIPLY".equals(oper))
                    result *= num.doubleValue();
            }
        }

        return result;
    }

    public Number compute(Object rowObj, String value, boolean sumOnAvg) {
        if (isError)
            return ZERO_DOUBLE;

        Object current_value = null;
        try {
            if (sumOnAvg) {
                // Non-FNObject rows contribute 0 in average mode; this 0 is a boxed Integer, so it
                // is returned as a Number.
                current_value = (rowObj instanceof FNObject) ? ((FNObject)rowObj).valueForKeyPath("@Avg_" + value) : 0 ;
            }
            else {
                // Maps are read by exact key, and FNObject rows by key path.
                if (rowObj instanceof Map)
                    current_value = ((Map<?, ?>) rowObj).get(value);
                else if (rowObj instanceof FNObject)
                    current_value = ((FNObject)rowObj).valueForKeyPath(value) ;
                else
                    current_value = 0 ;
            }
        } catch (Exception e) {
            FNExceptionUtil.logException(e);
            FNLogUtil.sendToLogger("FNFormula~compute~ComputationFailed, useAvg:> " + sumOnAvg + ", value:> " + value);
        }

        if (current_value == null)
            return ZERO_DOUBLE;
        else if (current_value instanceof Number)
            return (Number) current_value;
        else if (current_value instanceof List<?>)
            return sumOfList((List<?>) current_value);
        else if (current_value instanceof String) {
            String str = (String) current_value;
            if (NumberUtils.isParsable(str))
                return Double.parseDouble(str);
        }
        return ZERO_DOUBLE;
    }

    /**
     * Creates an error node from a failure: array stays empty, oper stays null, and errorDesc
     * keeps the exception message.
     */
    public static FNFormula formula(Throwable e) {
        FNFormula formula = new FNFormula();
        formula.isError = true;
        formula.errorDesc = e.getMessage();
        return formula;
    }

    /**
     * Non-numeric elements are ignored, so [2, "x", 3.5] sums to 5.5.
     */
    private double sumOfList(List<?> aList) {
        double result = 0;
        for (Iterator<?> i = aList.iterator(); i.hasNext(); ) {
            Object obj = i.next();
            if (obj instanceof Number)
                result += ((Number) obj).doubleValue();
        }
        return result;
    }

    /**
     * Lists the key names a formula reads, depth first in operand order, with numeric constants
     * left out and duplicates kept. For example, "((amt+2)*qty)" yields [amt, qty].
     */
    public List<String> formulaKeys() {
        Vector<Object> KeySet = array;
        List<String> keyStrings = new ArrayList<>();
        for (Object aKeySet : KeySet) {
            if (aKeySet instanceof FNFormula) {
                keyStrings.addAll(((FNFormula) aKeySet).formulaKeys());
            } else {
                if (!NumberUtils.isCreatable(aKeySet.toString())) {
                    keyStrings.add(aKeySet.toString());
                }
            }

        }
        return keyStrings;
    }

    private boolean containsDivide() {
        return "DIVIDE".equals(oper);
    }

    /**
     * True when this node or any descendant uses DIVIDE.
     */
    public boolean containsDivideOpr() {
        if (containsDivide())
            return true;
        else
            return containsDivideFormula();

    }

    private boolean containsDivideFormula() {
        for (int index = 0; index < array.size(); index++) {
            Object obj = array.elementAt(index);
            if (obj instanceof FNFormula) {
                boolean containsDiv = (((FNFormula) obj).containsDivideOpr());
                if (containsDiv)
                    return containsDiv;
            } else {
                if (containsDivide())
                    return true;
            }
        }
        return false;
    }
}
