package com.example.xylogistics.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Drops emoji from typed or pasted text: the pictograph, emoticon and transport blocks
 * (U+1F000–U+1FAFF), miscellaneous symbols and dingbats (U+2600–U+27BF), technical symbols such
 * as ⌚ (U+2300–U+23FF) and the arrows and stars such as ⭐ (U+2B00–U+2BFF). Used with
 * EmojiFilter2 and EmojiFilter3 on remark fields.
 */
public class EmojiFilter implements InputFilter {

    private static final Pattern EMOJI = Pattern.compile(
            "[\\x{1F000}-\\x{1FAFF}\\x{2600}-\\x{27BF}\\x{2300}-\\x{23FF}\\x{2B00}-\\x{2BFF}]");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        if (!EMOJI.matcher(input).find()) {
            return null;
        }
        return EMOJI.matcher(input).replaceAll("");
    }
}
