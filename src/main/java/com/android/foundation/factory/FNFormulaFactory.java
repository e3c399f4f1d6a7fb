/*
 * Parses formula strings into FNFormula objects, caches them by their exact text, and computes
 * them against a given object. compute and computeSafe both go through parseFormula and
 * objectForKey, which checks the cache and calls FNFormulaParser on a miss. computeSafe differs by
 * catching any exception and returning 0. One lazily created instance holds the cache, and
 * objectForKey is synchronized because the HashMap is shared across callers.
 */
package com.android.foundation.factory;

import com.android.foundation.exception.FNExceptionUtil;
import com.android.foundation.parser.FNFormula;
import com.android.foundation.parser.FNFormulaParser;
import com.android.foundation.util.FNLogUtil;

import java.util.HashMap;

public class FNFormulaFactory {
    private static volatile FNFormulaFactory factory;
    private static String factoryClassName = "com.android.foundation.factory.FNFormulaFactory";
    /**
     * Maps formula text to its parsed FNFormula, or to null when parsing failed. Entries are never
     * removed.
     */
    private HashMap<String, Object> keyArrayHash; // contains keys

    /**
     * Get class instance
     *
     * @return factory instance
     */
    public static FNFormulaFactory factory() {
        if (factory == null) {
            synchronized (FNFormulaFactory.class) {
                if (factory == null) {
                    factory = new FNFormulaFactory();
                }
            }
        }
        return factory;
    }


    /**
     * Private constructor
     */
    private FNFormulaFactory() {
        keyArrayHash = new HashMap<>();
    }

    /**
     * Create an object from a key
     */
    private Object parseKey(String _key) {
        return FNFormulaParser.getFormula(_key);
    }

    /**
     * Compute the formula for the given object
     */
    public Number compute(Object _object, String _formulaString) {
        FNFormula formula = parseFormula(_formulaString);
        if (formula != null) {
            return formula.compute(_object);
        }

        // A null or unparseable formula string yields 0.0. Exceptions thrown by formula.compute
        // reach the caller.
        return 0.0;
    }

    /**
     * Compute the formula for the given object, returning 0 on error
     */
    public Number computeSafe(Object _object, String _formulaString) {
        try {
            FNFormula formula = parseFormula(_formulaString);
            if (formula != null) {
                return formula.compute(_object);
            }
            return 0.0;

        } catch (Exception e) {
            // objectForKey already catches parse errors, so exceptions reaching here come from
            // formula.compute or from the cast in parseFormula. They are only logged, and 0 is
            // returned.
            FNLogUtil.sendToLogger("FNFormula~computeSafe~ERROR:ExpressionNotCorrect, formulaString:> "
                    + _formulaString + " object:> " + _object);

        }

        return 0;
    }

    /**
     * Parse a formula string, using the cache
     */
    public FNFormula parseFormula(String _formulaString) {
        // The cast assumes FNFormulaParser.getFormula returns an FNFormula. A stored null passes
        // through as null.
        return (FNFormula) objectForKey(_formulaString);
    }

    /**
     * Object for key string - Get or create an object with key
     *
     * @param _keyString
     * @return
     */
    private synchronized Object objectForKey(String _keyString) {
        Object formula;
        if (_keyString == null) {
            return null;
        }

        // get returns null both for an absent key and for a key stored as null. A string that
        // failed to parse before is therefore parsed again, and logged again, on every call.
        formula = keyArrayHash.get(_keyString);

        if (formula == null) {
            try {
                formula = parseKey(_keyString);
            } catch (Exception e) {
                FNLogUtil.sendToLogger("FNFormulaFactory~objectForKey~ERROR:Exception in parsing, _keyString:> " + _keyString);
                FNExceptionUtil.logException(e);
            }
            // Runs even when parsing threw, storing null for that text.
            keyArrayHash.put(_keyString, formula);
        }
        return formula;
    }
}
