package com.android.foundation;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.foundation.util.FNEncryption;
import com.android.foundation.util.FNUtil;

/**
 * Private SharedPreferences in which values are kept as given, except the secured ones, which are
 * stored encrypted with FNEncryption and decrypted on reading.
 */
public class FNSecureSharedPreferences {

    private final SharedPreferences preferences;

    /**
     * The file named after the app name without spaces, the same one the FCM token is written to.
     */
    public FNSecureSharedPreferences(Context context) {
        this(context, FNUtil.appNameWithoutSpace(context));
    }

    public FNSecureSharedPreferences(Context context, String name) {
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        // Returns stored text as is. A key written with putSecuredData comes back as ciphertext
        // here.
        return preferences.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        // SharedPreferences throws ClassCastException when the key holds a value of another type.
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * The decrypted value stored by putSecuredData, or the default when the key is absent.
     */
    public String getSecuredData(String key, String defaultValue) {
        String value = preferences.getString(key, null);
        // The default applies only when the key is absent. Any stored value is passed to decrypt.
        return value != null ? FNEncryption.decrypt(value) : defaultValue;
    }

    public Editor edit() {
        return new Editor(preferences.edit());
    }

    /**
     * Changes are kept until apply().
     */
    public static class Editor {

        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public Editor putInt(String key, int value) {
            editor.putInt(key, value);
            return this;
        }

        public Editor putLong(String key, long value) {
            editor.putLong(key, value);
            return this;
        }

        public Editor putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
            return this;
        }

        /**
         * Stores the value encrypted with FNEncryption.
         */
        public Editor putSecuredData(String key, String value) {
            // Read it back only with getSecuredData. The plain getters return the encrypted text.
            editor.putString(key, FNEncryption.encrypt(value));
            return this;
        }

        public Editor remove(String key) {
            editor.remove(key);
            return this;
        }

        public Editor clear() {
            editor.clear();
            return this;
        }

        public void apply() {
            // Nothing is saved without this call. apply() updates memory at once, writes to disk
            // in the background and reports no failure.
            editor.apply();
        }
    }
}
