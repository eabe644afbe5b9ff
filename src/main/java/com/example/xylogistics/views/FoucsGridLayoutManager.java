package com.example.xylogistics.views;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid for the quantity cells of a product. A cell's input field taking focus does not scroll the
 * grid, so the cells stay where the user tapped them.
 */
public class FoucsGridLayoutManager extends GridLayoutManager {

    public FoucsGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        return false;
    }
}
