/*
 * Enumerates font style keys, each carrying its own name as text, with a static map from that text
 * back to the constant so a string can be turned into a font style.
 */
package com.android.foundation.util;

import java.util.HashMap;
import java.util.Map;

public enum FNFont {

   FONT_REGULAR("FONT_REGULAR"), FONT_BOLD("FONT_BOLD"), FONT_ITALIC("FONT_ITALIC"), FONT_BOLD_ITALIC(
         "FONT_BOLD_ITALIC"), FONT_SEMIBOLD("FONT_SEMIBOLD"), FONT_SEMIBOLD_ITALIC(
         "FONT_SEMIBOLD_ITALIC"), FONT_LIGHT_ITALIC("FONT_LIGHT_ITALIC"), FONT_EXTRALIGHT_ITALIC("FONT_EXTRALIGHT_ITALIC");

   private static final Map<String, FNFont> map = new HashMap<String, FNFont>();

   private final String text;

   static {
      for (FNFont f : values())
         map.put(f.text, f);
   }

   FNFont(final String text) {
      this.text = text;
   }

   /**
    * Returns null for an unknown or null ID.
    */
   public static FNFont fromID(String id) {
      return map.get(id);
   }

   @Override
   public String toString() {
      return text;
   }

   public boolean isEqual(String value) {
      return value != null && value.equals(text);
   }

   public boolean isSame(FNFont font) {
      // Compares by text, so it is false for null and true only when the other constant has the
      // same text.
      return font == null ? false : isEqual(font.toString());
   }
}
