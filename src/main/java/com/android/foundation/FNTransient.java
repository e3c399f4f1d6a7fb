package com.android.foundation;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that is left out of JSON (FNGson), of parcels and of FNObject.objectMap(); such
 * fields hold caches or screen state that is rebuilt on use.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FNTransient {

    /**
     * Gson exclusion strategy that skips fields marked FNTransient.
     */
    ExclusionStrategy EXCLUSION = new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Looks only at the field's own annotation. Java transient fields are already skipped
            // by Gson by default.
            return f.getAnnotation(FNTransient.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // No class is excluded as a whole.
            return false;
        }
    };
}
