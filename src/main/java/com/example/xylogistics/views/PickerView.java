/*
 * Builds a date picker from an inflated layout of three PickerItemView wheels and three labels,
 * and exposes the wheels' values as year, month and day. Each wheel keeps a scroll offset in
 * pixels and a row index. Touch, fling and snap animations move the offset, and only when a snap
 * lands on a row does the index change and the shared callback run, which forwards to the picker's
 * listener. Setters jump straight to a value and stop any running animation.
 */
package com.example.xylogistics.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import com.example.xylogistics.R;

import java.util.Calendar;

/**
 * Year / month / day picker: three scroll wheels, each followed by a name label ("年", "月",
 * "日"). It starts on today. Every month offers days 1 to 31; the caller deals with dates that do
 * not exist. The listener hears only the user's scrolling, not the setters.
 */
public class PickerView extends LinearLayout {

    /**
     * Set with setOnPickerViewChangeListener; onChange gets this picker, so the listener can read
     * getYear, getMonth and getDay.
     */
    public interface OnPickerViewListener {
        void onChange(PickerView pickerView);
    }

    /**
     * Bounds of the year wheel; MAX_YEAR also sets the width every wheel measures, since its four
     * digits are the widest text a wheel shows.
     */
    private static final int MIN_YEAR = 1970;
    private static final int MAX_YEAR = 2100;

    private final PickerItemView mYearView;
    private final PickerItemView mMonthView;
    private final PickerItemView mDayView;
    private final TextView mYearTv;
    private final TextView mMonthTv;
    private final TextView mDayTv;
    private OnPickerViewListener mListener;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_picker_date, this, true);
        mYearView = findViewById(R.id.piv_year);
        mMonthView = findViewById(R.id.piv_month);
        mDayView = findViewById(R.id.piv_day);
        mYearTv = findViewById(R.id.tv_year);
        mMonthTv = findViewById(R.id.tv_month);
        mDayTv = findViewById(R.id.tv_day);

        Calendar calendar = Calendar.getInstance();
        // Each range is set before its value because setValue clamps against mMin and mMax.
        mYearView.setRange(MIN_YEAR, MAX_YEAR);
        mYearView.setValue(calendar.get(Calendar.YEAR));
        mMonthView.setRange(1, 12);
        // Calendar months run 0 to 11; the wheel shows 1 to 12.
        mMonthView.setValue(calendar.get(Calendar.MONTH) + 1);
        mDayView.setRange(1, 31);
        mDayView.setValue(calendar.get(Calendar.DAY_OF_MONTH));

        // One callback is shared by the three wheels, so the listener is not told which wheel
        // moved.
        Runnable onChange = new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onChange(PickerView.this);
                }
            }
        };
        mYearView.mOnValueChange = onChange;
        mMonthView.mOnValueChange = onChange;
        mDayView.mOnValueChange = onChange;
    }

    public void setOnPickerViewChangeListener(OnPickerViewListener listener) {
        mListener = listener;
    }

    public int getYear() {
        return mYearView.getValue();
    }

    public int getMonth() {
        return mMonthView.getValue();
    }

    public int getDay() {
        return mDayView.getValue();
    }

    public void setYear(int year) {
        mYearView.setValue(year);
    }

    /**
     * month is 1 to 12.
     */
    public void setMonth(int month) {
        mMonthView.setValue(month);
    }

    public void setDay(int day) {
        mDayView.setValue(day);
    }

    /**
     * Labels shown after the wheels; null shows none. This picker has no time wheels, so the
     * hour, minute, second and millisecond names are not shown.
     */
    public void setNameFormat(String yearName, String monthName, String dayName, String hourName,
                              String minuteName, String secondName, String millisecondName) {
        mYearTv.setText(yearName == null ? "" : yearName);
        mMonthTv.setText(monthName == null ? "" : monthName);
        mDayTv.setText(dayName == null ? "" : dayName);
    }

    /**
     * Colours of the wheel numbers: the others, and the one in the middle (the picked value).
     */
    public void setFontColor(int normalColor, int selectedColor) {
        mYearView.setColors(normalColor, selectedColor);
        mMonthView.setColors(normalColor, selectedColor);
        mDayView.setColors(normalColor, selectedColor);
    }

    /**
     * Text size (sp) and colour of the name labels.
     */
    public void setSeparateTvStyle(int textSize, int textColor) {
        for (TextView tv : new TextView[]{mYearTv, mMonthTv, mDayTv}) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tv.setTextColor(textColor);
        }
    }

    /**
     * One wheel of numbers from min to max; five rows show, the middle one is the value. It is
     * dragged or flung vertically and always comes to rest on a row.
     */
    public static class PickerItemView extends View {

        private static final int VISIBLE_ROWS = 5;

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final OverScroller mScroller;
        /**
         * Row height is twice the text size: at 18 sp with a scaled density of 3 the text is 54
         * px, a row 108 px and the five-row wheel 540 px.
         */
        private final int mItemHeight;
        private final int mMinFlingVelocity;
        private final int mMaxFlingVelocity;
        private VelocityTracker mVelocityTracker;
        private int mNormalColor = Color.GRAY;
        private int mSelectedColor = Color.BLACK;
        private int mMin;
        private int mMax;
        /**
         * Row of the current value, 0 to mMax - mMin; it changes only when a scroll comes to rest.
         */
        private int mIndex;
        /** 滚动距离，第index行居中时为index * mItemHeight */
        private float mOffset;
        private float mLastY;
        /**
         * True while the scroller runs a fling or snap that should end in settle().
         */
        private boolean mSettling;
        /**
         * Package-private so PickerView can set it directly; run only when settle picks a new row.
         */
        Runnable mOnValueChange;

        public PickerItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
            mScroller = new OverScroller(context);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
            mItemHeight = (int) (mPaint.getTextSize() * 2);
            ViewConfiguration configuration = ViewConfiguration.get(context);
            mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        }

        void setRange(int min, int max) {
            mMin = min;
            mMax = max;
        }

        int getValue() {
            return mMin + mIndex;
        }

        void setValue(int value) {
            // Stopping the scroller and clearing mSettling keeps a running fling or snap from
            // ending in settle() and overwriting the value set here.
            mScroller.forceFinished(true);
            mSettling = false;
            // Out-of-range values are clamped: with 1970 to 2100, 2200 gives index 130 (2100) and
            // 1900 gives index 0 (1970).
            mIndex = Math.max(0, Math.min(value, mMax) - mMin);
            mOffset = mIndex * mItemHeight;
            invalidate();
        }

        void setColors(int normalColor, int selectedColor) {
            mNormalColor = normalColor;
            mSelectedColor = selectedColor;
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Wide enough for the text of MAX_YEAR plus one and a half text sizes of margin;
            // resolveSize lets an exact size from the parent win.
            int width = (int) (mPaint.measureText(String.valueOf(MAX_YEAR)) + mPaint.getTextSize() * 1.5f);
            setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(mItemHeight * VISIBLE_ROWS, heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float centerY = getHeight() / 2f;
            float centerX = getWidth() / 2f;
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // middle is the row nearest the centre line; it takes the selected colour even
            // mid-scroll, before mIndex changes.
            int middle = Math.round(mOffset / mItemHeight);
            // One row beyond each edge of the five visible rows is drawn, so rows sliding in
            // during a scroll appear; indexes outside the range are skipped, leaving blank rows
            // past either end.
            int first = middle - VISIBLE_ROWS / 2 - 1;
            for (int i = first; i <= middle + VISIBLE_ROWS / 2 + 1; i++) {
                if (i < 0 || i > mMax - mMin) {
                    continue;
                }
                // Row i sits i rows below the centre, shifted up by mOffset; with 108 px rows and
                // mOffset 216, row 2 lands on the centre line.
                float rowCenter = centerY + i * mItemHeight - mOffset;
                mPaint.setColor(i == middle ? mSelectedColor : mNormalColor);
                canvas.drawText(String.valueOf(mMin + i), centerX, rowCenter - (fm.ascent + fm.descent) / 2f, mPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Obtained on a gesture's first event and recycled on up or cancel, so each gesture
            // measures its own speed.
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            }
            mVelocityTracker.addMovement(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mScroller.forceFinished(true);
                    mSettling = false;
                    mLastY = event.getY();
                    if (getParent() != null) {
                        // Keeps a scrolling parent from taking the vertical drag away from the
                        // wheel.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moving the finger up lowers y and raises mOffset, bringing higher numbers to
                    // the centre; clampOffset stops it at the first and last row.
                    mOffset = clampOffset(mOffset + mLastY - event.getY());
                    mLastY = event.getY();
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocityY = (int) mVelocityTracker.getYVelocity();
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                    if (Math.abs(velocityY) > mMinFlingVelocity) {
                        // The velocity is negated because the offset grows as the finger moves up;
                        // the fling is bounded to the same range clampOffset keeps.
                        mScroller.fling(0, (int) mOffset, 0, -velocityY, 0, 0, 0, (mMax - mMin) * mItemHeight);
                        mSettling = true;
                        postInvalidateOnAnimation();
                    } else {
                        settle();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }

        @Override
        public void computeScroll() {
            // While the scroller runs, its position becomes mOffset on each frame; once it has
            // finished after a fling or snap, settle() runs a single time.
            if (mScroller.computeScrollOffset()) {
                mOffset = mScroller.getCurrY();
                postInvalidateOnAnimation();
            } else if (mSettling) {
                mSettling = false;
                settle();
            }
        }

        /**
         * Scrolls to the nearest row; once there, takes that row as the value.
         */
        private void settle() {
            // Example with 108 px rows: mOffset 260 rounds to row 2, target 216, so a 200 ms
            // scroll of -44 px starts; when it ends computeScroll calls settle again, which now
            // finds mOffset on target.
            int index = Math.round(mOffset / mItemHeight);
            int target = index * mItemHeight;
            // The cast drops any fraction, so an offset such as 216.4 counts as already on the row
            // and is set exactly below.
            if ((int) mOffset != target) {
                mScroller.startScroll(0, (int) mOffset, 0, target - (int) mOffset, 200);
                mSettling = true;
                postInvalidateOnAnimation();
                return;
            }
            mOffset = target;
            invalidate();
            // Coming to rest on the same row as before does not call the listener.
            if (index != mIndex) {
                mIndex = index;
                if (mOnValueChange != null) {
                    mOnValueChange.run();
                }
            }
        }

        private float clampOffset(float offset) {
            return Math.max(0, Math.min(offset, (mMax - mMin) * mItemHeight));
        }
    }
}
