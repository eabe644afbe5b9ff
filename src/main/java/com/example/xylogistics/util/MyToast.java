/*
 * Shows the text as a short toast through whatever context the caller passes.
 */
package com.example.xylogistics.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class MyToast {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
