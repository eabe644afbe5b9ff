/*
 * Captures finger strokes into an offscreen transparent bitmap the size of the view; onDraw only
 * copies that bitmap to the screen. onTouchEvent starts a stroke on down and passes every move
 * point, batched ones included, to addPoint, which draws one line segment whose width follows the
 * filtered speed; a stroke that never moved ends as a dot. The bitmap comes from onSizeChanged, or
 * from ensureSignatureBitmap when a touch or getSignatureBitmap arrives first.
 */
package com.example.xylogistics.views.signaturepad.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.example.xylogistics.R;

/**
 * Pad on which the customer signs with a finger. Strokes get thinner the faster the finger moves,
 * between penMinWidth and penMaxWidth; velocityFilterWeight smooths the speed from point to point.
 * With clearOnDoubleClick a double tap wipes the pad.
 */
public class SignaturePad extends View {

    /**
     * onStartSigning when a stroke begins, onSigned when a stroke ends on a signed pad, onClear
     * when the pad is wiped.
     */
    public interface OnSignedListener {
        void onStartSigning();

        void onSigned();

        void onClear();
    }

    /**
     * Pen attributes are read once from XML in the constructor and cannot change afterwards.
     */
    private final int mPenColor;
    private final float mMinWidth;
    private final float mMaxWidth;
    private final float mVelocityFilterWeight;
    private final boolean mClearOnDoubleClick;

    /**
     * Shared by segments and tap dots; its style is switched to FILL for a dot and back.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 签名笔迹，透明底 */
    private Bitmap mSignatureBitmap;
    private Canvas mSignatureCanvas;
    private boolean mIsEmpty = true;
    private OnSignedListener mOnSignedListener;

    /**
     * Per-stroke state, reset on each down: last point and time, filtered speed in px/ms, last
     * segment width, and whether any segment was drawn.
     */
    private float mLastX, mLastY;
    private long mLastTime;
    private float mLastVelocity;
    private float mLastWidth;
    private boolean mMoved;
    /** 双击清除后，本次手势不再画线 */
    private boolean mSkipGesture;
    /**
     * Position and time of the last down that started a stroke, for double-tap detection; a time
     * of 0 means there is none.
     */
    private long mLastDownTime;
    private float mLastDownX, mLastDownY;

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SignaturePad, 0, 0);
        try {
            mPenColor = a.getColor(R.styleable.SignaturePad_penColor, Color.BLACK);
            // Defaults are 3 dp and 7 dp in whole pixels: at a density of 3, 9 px and 21 px.
            mMinWidth = a.getDimensionPixelSize(R.styleable.SignaturePad_penMinWidth, dp(3));
            mMaxWidth = a.getDimensionPixelSize(R.styleable.SignaturePad_penMaxWidth, dp(7));
            mVelocityFilterWeight = a.getFloat(R.styleable.SignaturePad_velocityFilterWeight, 0.9f);
            mClearOnDoubleClick = a.getBoolean(R.styleable.SignaturePad_clearOnDoubleClick, false);
        } finally {
            a.recycle();
        }
        mPaint.setColor(mPenColor);
        mPaint.setStyle(Paint.Style.STROKE);
        // Round caps and joins let the short segments of a stroke meet without gaps or corners.
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnSignedListener(OnSignedListener listener) {
        mOnSignedListener = listener;
    }

    /**
     * True until a stroke or dot has been drawn, and again after clear().
     */
    public boolean isEmpty() {
        return mIsEmpty;
    }

    /**
     * Wipes the pad and tells the listener.
     */
    public void clear() {
        if (mSignatureBitmap != null) {
            mSignatureBitmap.eraseColor(Color.TRANSPARENT);
        }
        mIsEmpty = true;
        invalidate();
        if (mOnSignedListener != null) {
            mOnSignedListener.onClear();
        }
    }

    /**
     * The signature on a white background, the size of the pad, so it can be saved as a JPEG.
     */
    public Bitmap getSignatureBitmap() {
        ensureSignatureBitmap();
        Bitmap result = Bitmap.createBitmap(mSignatureBitmap.getWidth(), mSignatureBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(mSignatureBitmap, 0, 0, null);
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap old = mSignatureBitmap;
        mSignatureBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mSignatureCanvas = new Canvas(mSignatureBitmap);
        // Strokes already drawn survive a resize.
        if (old != null) {
            // The old strokes are drawn at the top-left, so on a smaller pad their right and
            // bottom parts are cut off.
            mSignatureCanvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mSignatureBitmap != null) {
            canvas.drawBitmap(mSignatureBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ensureSignatureBitmap();
        float x = event.getX();
        float y = event.getY();
        // After a double-tap clear, the moves and the up of that same gesture are ignored until
        // the next down.
        if (mSkipGesture && event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The first tap of a double tap has already left a dot; this clear wipes it.
                mSkipGesture = mClearOnDoubleClick && isDoubleClick(event);
                if (mSkipGesture) {
                    // Resetting the last down time means a third quick tap does not count as
                    // another double tap.
                    mLastDownTime = 0;
                    clear();
                    return true;
                }
                mLastDownTime = event.getEventTime();
                mLastDownX = x;
                mLastDownY = y;
                mLastX = x;
                mLastY = y;
                mLastTime = event.getEventTime();
                mLastVelocity = 0;
                // The first segment's width is averaged with this midpoint: 15 px with the
                // defaults above.
                mLastWidth = (mMinWidth + mMaxWidth) / 2f;
                mMoved = false;
                if (mOnSignedListener != null) {
                    mOnSignedListener.onStartSigning();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Points batched into one move event are drawn first, in order, so fast strokes
                // keep their shape.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addPoint(event.getHistoricalX(i), event.getHistoricalY(i), event.getHistoricalEventTime(i));
                }
                addPoint(x, y, event.getEventTime());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                addPoint(x, y, event.getEventTime());
                // A tap without movement leaves a dot.
                if (!mMoved) {
                    mPaint.setStyle(Paint.Style.FILL);
                    // mLastWidth is still the starting midpoint here, so a dot's diameter is
                    // halfway between the pen's minimum and maximum.
                    mSignatureCanvas.drawCircle(x, y, mLastWidth / 2f, mPaint);
                    mPaint.setStyle(Paint.Style.STROKE);
                    mIsEmpty = false;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (!mIsEmpty && mOnSignedListener != null) {
                    mOnSignedListener.onSigned();
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    /**
     * Draws the segment from the last point, its width taken from the filtered speed (px/ms).
     */
    private void addPoint(float x, float y, long time) {
        float distance = (float) Math.hypot(x - mLastX, y - mLastY);
        // A repeated point draws nothing and leaves all the state, the time included, as it was.
        if (distance == 0) {
            return;
        }
        long dt = time - mLastTime;
        // With no time between points the last speed is reused rather than dividing by zero.
        float velocity = dt > 0 ? distance / dt : mLastVelocity;
        // Example with weight 0.9: a raw speed of 0.5 px/ms after a last speed of 0 filters to
        // 0.45; with a 21 px maximum the width is 21 / 1.45 ≈ 14.5 px, above the 9 px minimum, and
        // the segment is drawn at (15 + 14.5) / 2 ≈ 14.75 px.
        velocity = mVelocityFilterWeight * velocity + (1 - mVelocityFilterWeight) * mLastVelocity;
        float width = Math.max(mMaxWidth / (velocity + 1), mMinWidth);
        // Averaging with the previous width keeps the thickness from jumping between segments.
        mPaint.setStrokeWidth((mLastWidth + width) / 2f);
        mSignatureCanvas.drawLine(mLastX, mLastY, x, y, mPaint);
        mLastX = x;
        mLastY = y;
        mLastTime = time;
        mLastVelocity = velocity;
        mLastWidth = width;
        mMoved = true;
        mIsEmpty = false;
    }

    private boolean isDoubleClick(MotionEvent event) {
        int slop = ViewConfiguration.get(getContext()).getScaledDoubleTapSlop();
        // A down counts as the second tap when it comes within the system double-tap timeout of
        // the last stroke-starting down and within the double-tap slop of it on both axes.
        return mLastDownTime != 0
                && event.getEventTime() - mLastDownTime <= ViewConfiguration.getDoubleTapTimeout()
                && Math.abs(event.getX() - mLastDownX) < slop
                && Math.abs(event.getY() - mLastDownY) < slop;
    }

    /**
     * Touch or a bitmap request can come before the first layout.
     */
    private void ensureSignatureBitmap() {
        if (mSignatureBitmap == null) {
            // At least 1 × 1 px, since Bitmap.createBitmap rejects a zero size; onSizeChanged
            // later replaces it with a full-size bitmap, copying any strokes.
            mSignatureBitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            mSignatureCanvas = new Canvas(mSignatureBitmap);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
