package com.example.xylogistics.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.xylogistics.adapter.DragAdapter;
import com.example.xylogistics.info.Common;

/**
 * Grid of channel items for DragAdapter. A long press picks an item up; while it is held its
 * cell stays hidden and an image of it follows the finger, and passing over another cell moves
 * the item there. Common.isAnimaEnd is false while an item is held.
 */
public class DragGrid extends GridView {

    private int mDragPosition = AdapterView.INVALID_POSITION;
    /** 拖动中的ITEM图像 */
    private Bitmap mDragBitmap;
    private float mDownX, mDownY;
    private float mDragX, mDragY;
    /** 手指在ITEM内的偏移 */
    private float mOffsetX, mOffsetY;

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startDrag(view, position);
                return true;
            }
        });
    }

    /**
     * Moves the item at position to the adapter's remove list.
     */
    public void deleteInfo(int position) {
        ((DragAdapter) getAdapter()).deletInfo(position);
    }

    /**
     * Lays the cells out again after the item list has changed.
     */
    public void refresh() {
        requestLayout();
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragBitmap == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mDragX = ev.getX();
                mDragY = ev.getY();
                onDragMove();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragBitmap != null) {
            canvas.drawBitmap(mDragBitmap, mDragX - mOffsetX, mDragY - mOffsetY, null);
        }
    }

    private void startDrag(View view, int position) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        view.setPressed(false);
        mDragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(mDragBitmap));
        mOffsetX = mDownX - view.getLeft();
        mOffsetY = mDownY - view.getTop();
        mDragX = mDownX;
        mDragY = mDownY;
        mDragPosition = position;
        Common.isAnimaEnd = false;
        DragAdapter adapter = (DragAdapter) getAdapter();
        adapter.setShowDropItem(false);
        adapter.setHidePosition(position);
        invalidate();
    }

    /**
     * When the finger is over another cell, the held item is moved to that cell.
     */
    private void onDragMove() {
        int position = pointToPosition((int) mDragX, (int) mDragY);
        if (position != AdapterView.INVALID_POSITION && position != mDragPosition) {
            DragAdapter adapter = (DragAdapter) getAdapter();
            adapter.exchange(mDragPosition, position);
            mDragPosition = position;
            adapter.setHidePosition(position);
        }
    }

    private void stopDrag() {
        mDragBitmap = null;
        mDragPosition = AdapterView.INVALID_POSITION;
        DragAdapter adapter = (DragAdapter) getAdapter();
        // The dropped item shows its text again.
        adapter.setShowDropItem(true);
        adapter.setHidePosition(-1);
        Common.isAnimaEnd = true;
        invalidate();
    }
}
