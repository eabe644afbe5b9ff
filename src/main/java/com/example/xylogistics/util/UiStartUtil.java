package com.example.xylogistics.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.regex.Pattern;

/**
 * Opening screens, and small checks and layout fixes the screens share.
 */
public class UiStartUtil {

    private static final UiStartUtil INSTANCE = new UiStartUtil();
    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

    public static UiStartUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the activity with the extras in bundle (may be null). A context that is not an
     * activity, such as the application, starts it in a new task.
     */
    public void startToActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * True when the text holds at least one Chinese character.
     */
    public boolean isContainChinese(String text) {
        return CHINESE.matcher(text).find();
    }

    /**
     * Sizes a ListView that sits inside a scrolling parent to the full height of its first count
     * rows plus the dividers between them, so it shows them all without scrolling itself.
     */
    public void setListViewHeightBasedOnChildren(ListView listView, int count) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int rows = Math.min(count, adapter.getCount());
        // Rows are measured at the list's width once it has one, so wrapped text counts fully.
        int widthSpec = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < rows; i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(rows - 1, 0)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }
}
