package com.example.xylogistics.util;

/**
 * Checks on text the user typed.
 */
public class StringUtils {

    /**
     * Punctuation a remark may hold besides letters, digits (of any script, so Chinese too) and
     * spaces.
     */
    private static final String ALLOWED_PUNCTUATION = ",.;:?!'\"()-_/%，。、；：？！“”‘’（）《》【】…—·～￥";

    /**
     * True when the text holds a special character, i.e. anything other than letters, digits,
     * whitespace and ordinary punctuation: emoji, and symbols such as @ # $ ^ & * = + | \ < > { } [ ] ~ `.
     */
    public static boolean inputJudge2(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLetterOrDigit(c) || Character.isWhitespace(c) || ALLOWED_PUNCTUATION.indexOf(c) >= 0) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * True when the text is non-empty and all ASCII digits, as a barcode is.
     */
    public static boolean isNumeric(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}
