package com.example.xylogistics.views;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag callbacks an adapter takes from SimpleItemTouchHelperCallback, so its rows can be
 * reordered by hand.
 */
public interface ItemTouchHelperAdapter {

    /**
     * The held row has been dragged over targetHolder's row.
     */
    void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder);

    /**
     * The row has been swiped away.
     */
    void onItemDissmiss(RecyclerView.ViewHolder viewHolder);

    /**
     * A row has been picked up for dragging.
     */
    void onItemSelect(RecyclerView.ViewHolder viewHolder);

    /**
     * The drag of the row has ended.
     */
    void onItemClear(RecyclerView.ViewHolder viewHolder);
}
