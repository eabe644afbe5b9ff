package com.example.xylogistics.util;

import java.util.regex.Pattern;

/**
 * Helpers for the push service.
 */
public class ExampleUtil {

    private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

    /**
     * True when s is a tag or alias the push service accepts: not empty, and only letters,
     * digits, Chinese characters, '_' and !@#$&*+=.|
     */
    public static boolean isValidTagAndAlias(String s) {
        return TAG_ALIAS.matcher(s).matches();
    }
}
