package com.example.xylogistics.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prints the time, date, address and logo onto photos before they are uploaded, and saves them.
 * Positions and sizes are percentages of the photo, so the marks look the same at any resolution:
 * left offsets of its width, top and bottom offsets of its height, and text sizes of its shorter
 * side. A mark picture (logo, icon) is scaled to 5% of the shorter side in height. Each call
 * returns a new bitmap and leaves the one passed in as it was.
 */
public class ImageUtil {

    private static final int MARK_HEIGHT_PERCENT = 5;

    /**
     * Text centred across the photo, its baseline topPercent of the height from the top.
     */
    public static Bitmap drawTextToCenter(Context context, Bitmap src, String text, int sizePercent, int color, int topPercent) {
        Bitmap result = copy(src);
        Paint paint = textPaint(result, sizePercent, color);
        float x = (result.getWidth() - paint.measureText(text)) / 2f;
        new Canvas(result).drawText(text, x, percent(result.getHeight(), topPercent), paint);
        return result;
    }

    /**
     * Text starting leftPercent of the width from the left, its baseline bottomPercent of the
     * height above the bottom edge.
     */
    public static Bitmap drawTextToLeftBottom(Context context, Bitmap src, String text, int sizePercent, int color,
                                              int leftPercent, int bottomPercent) {
        Bitmap result = copy(src);
        Paint paint = textPaint(result, sizePercent, color);
        float y = result.getHeight() - percent(result.getHeight(), bottomPercent);
        new Canvas(result).drawText(text, percent(result.getWidth(), leftPercent), y, paint);
        return result;
    }

    /**
     * The mark centred across the photo, its top edge topPercent of the height from the top.
     */
    public static Bitmap createWaterMaskCenter(Context context, Bitmap src, Bitmap mark, int topPercent) {
        Bitmap result = copy(src);
        Rect size = markSize(result, mark);
        int left = (result.getWidth() - size.width()) / 2;
        int top = (int) percent(result.getHeight(), topPercent);
        drawMark(result, mark, left, top, size);
        return result;
    }

    /**
     * The mark leftPercent of the width from the left and topPercent of the height from the top.
     */
    public static Bitmap createWaterMaskLeftTop(Context context, Bitmap src, Bitmap mark, int leftPercent, int topPercent) {
        Bitmap result = copy(src);
        Rect size = markSize(result, mark);
        drawMark(result, mark, (int) percent(result.getWidth(), leftPercent),
                (int) percent(result.getHeight(), topPercent), size);
        return result;
    }

    /**
     * The mark leftPercent of the width from the left, its bottom edge bottomPercent of the height
     * above the bottom of the photo.
     */
    public static Bitmap createWaterMaskLeftBottom(Context context, Bitmap src, Bitmap mark, int leftPercent, int bottomPercent) {
        Bitmap result = copy(src);
        Rect size = markSize(result, mark);
        int bottom = result.getHeight() - (int) percent(result.getHeight(), bottomPercent);
        drawMark(result, mark, (int) percent(result.getWidth(), leftPercent), bottom - size.height(), size);
        return result;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to path, making its folder if needed. A failed
     * write is only logged.
     */
    public static void saveImage(Context context, String path, Bitmap bitmap) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Bitmap copy(Bitmap src) {
        return src.copy(Bitmap.Config.ARGB_8888, true);
    }

    private static float percent(int length, int percent) {
        return length * percent / 100f;
    }

    private static Paint textPaint(Bitmap bitmap, int sizePercent, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(percent(Math.min(bitmap.getWidth(), bitmap.getHeight()), sizePercent));
        paint.setShadowLayer(2f, 1f, 1f, 0x80000000);
        return paint;
    }

    /**
     * The size the mark is drawn at on this photo, keeping its proportions.
     */
    private static Rect markSize(Bitmap photo, Bitmap mark) {
        int height = Math.max(1, (int) percent(Math.min(photo.getWidth(), photo.getHeight()), MARK_HEIGHT_PERCENT));
        int width = Math.max(1, mark.getWidth() * height / Math.max(1, mark.getHeight()));
        return new Rect(0, 0, width, height);
    }

    private static void drawMark(Bitmap photo, Bitmap mark, int left, int top, Rect size) {
        Rect target = new Rect(left, top, left + size.width(), top + size.height());
        new Canvas(photo).drawBitmap(mark, null, target, new Paint(Paint.FILTER_BITMAP_FLAG));
    }
}
