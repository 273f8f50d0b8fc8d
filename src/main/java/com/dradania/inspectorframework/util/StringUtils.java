/*
 * Checks strings for emptiness and numeric form, and supplies an InputFilter that strips certain
 * characters from typed or pasted text.
 */
package com.dradania.inspectorframework.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Text checks and the input filter of the free-text fields.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    // Text that Integer.parseInt accepts.
    public static boolean isInteger(String s) {
        if (isEmpty(s)) {
            return false;
        }
        try {
            // Values beyond int range, such as "2147483648", throw and give false. A leading sign
            // is accepted.
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // A plain decimal number such as "12", "-3.5" or ".5".
    public static boolean isNumber(String s) {
        // Also accepts "12.", but not ".", "" or exponent forms such as "1e5".
        return s != null && s.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)");
    }

    // Drops emoji and other characters outside the Basic Multilingual Plane and symbol blocks.
    public static InputFilter createInputFilter() {
        return new EmojiFilter();
    }

    static class EmojiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // sb stays null while nothing is dropped; returning null tells Android to keep the
            // input as typed.
            StringBuilder sb = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                boolean emoji = Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)
                        || c == 0xFE0F || c == 0x200D;
                if (emoji && sb == null) {
                    // On the first dropped character the builder takes everything before it, and
                    // after that only kept characters are appended. For example, "a", a surrogate
                    // pair, "b" gives "ab". If every character is dropped, the result is empty.
                    sb = new StringBuilder(source.subSequence(start, i));
                } else if (!emoji && sb != null) {
                    sb.append(c);
                }
            }
            return sb;
        }
    }
}
