/*
 * Maps two registration menu entries to fully qualified fragment class names. Entries are looked
 * up by their constant name, but toString and the comparisons use the class-name text.
 */
package com.ralrotix.foundation.util;

import com.android.foundation.util.FNEnum;

import java.util.HashMap;
import java.util.Map;

public enum ERSRegistrationEnum {

    Register("com.ralrotix.foundation.ui.fragment.RegistrationHelpFragment"),
    FAQs("com.ralrotix.foundation.ui.fragment.FAQFragment");

    private final String text;
    /**
     * Filled once in the static block, keyed by the constant name and not by the text.
     */
    private static final Map<String, ERSRegistrationEnum> enumHashMap = new HashMap<>();

    static {
        for (ERSRegistrationEnum value : ERSRegistrationEnum.values()) {
            enumHashMap.put(value.name(), value);
        }
    }

    ERSRegistrationEnum(final String text) {
        this.text = text;
    }

    public static ERSRegistrationEnum fromID(final String stringValue) {
        // fromID("FAQs") returns FAQs, while fromID with the FAQ fragment class name returns null,
        // because the keys are constant names.
        return enumHashMap.get(stringValue);
    }

    public String toString() {
        return text;
    }

    public boolean isEqual(final String enumCode) {
        // Compares against the class-name text, so Register.isEqual("Register") is false.
        return (enumCode != null) && enumCode.equals(text);
    }

    public boolean isSame(final FNEnum fnEnum) {
        // Matches when the FNEnum's toString equals this entry's text; a null argument gives
        // false.
        return (fnEnum != null) && this.isEqual(fnEnum.toString());
    }
}
