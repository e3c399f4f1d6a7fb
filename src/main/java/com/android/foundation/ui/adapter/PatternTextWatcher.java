package com.android.foundation.ui.adapter;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.regex.Pattern;

/**
 * Removes, while the user types, every character that does not match the pattern; e.g. "[^\\s]"
 * lets no whitespace in.
 */
public class PatternTextWatcher implements TextWatcher {

    private final Pattern allowed;

    /**
     * @param allowedChar regular expression one allowed character matches
     */
    public PatternTextWatcher(String allowedChar) {
        // An invalid expression throws PatternSyntaxException here, when the watcher is built.
        allowed = Pattern.compile(allowedChar);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Removes the last unmatched character; the delete calls this watcher again, which removes
     * the next one, until none is left (a pasted text may hold several).
     */
    @Override
    public void afterTextChanged(Editable s) {
        for (int i = s.length() - 1; i >= 0; i--) {
            // Each character is matched alone, so the pattern must describe a single character. A
            // pattern such as "ab" matches no single character and removes every character.
            if (!allowed.matcher(String.valueOf(s.charAt(i))).matches()) {
                s.delete(i, i + 1);
                return;
            }
        }
    }
}
