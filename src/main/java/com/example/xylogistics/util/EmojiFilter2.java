package com.example.xylogistics.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops every character outside the Basic Multilingual Plane (written as a surrogate pair), which
 * catches the emoji EmojiFilter does not list and anything the server cannot store in 3-byte
 * UTF-8.
 */
public class EmojiFilter2 implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean dropped = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isSurrogate(c)) {
                dropped = true;
            } else {
                kept.append(c);
            }
        }
        return dropped ? kept.toString() : null;
    }
}
