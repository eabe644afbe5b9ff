package com.example.xylogistics.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Drops what is left of composed emoji once the pictographs are gone: variation selectors
 * (U+FE00–U+FE0F), the zero-width joiner (U+200D) and the combining keycap (U+20E3), so "1️⃣"
 * becomes "1".
 */
public class EmojiFilter3 implements InputFilter {

    private static final Pattern EMOJI_PARTS = Pattern.compile("[\\x{FE00}-\\x{FE0F}\\x{200D}\\x{20E3}]");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        if (!EMOJI_PARTS.matcher(input).find()) {
            return null;
        }
        return EMOJI_PARTS.matcher(input).replaceAll("");
    }
}
