package com.example.xylogistics.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Photos taken with the camera or picked from the gallery: the Uri handed to the camera, the file
 * path behind a picked Uri, the EXIF turn, decoding upright at a bounded size, and recompressing.
 */
public class ImageUtils {

    /**
     * The FileProvider declared in the manifest (paths in res/xml/filepaths.xml).
     */
    private static final String AUTHORITY = "com.example.xylogisticsDriver.fileprovider";

    /**
     * A Uri another app (the camera) may write the file through: a FileProvider content Uri from
     * Android 7 on, a file Uri before.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * The file path behind a gallery or document Uri, or null when the provider does not reveal
     * one.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                    return null;
                case "com.android.providers.downloads.documents":
                    if (docId.startsWith("raw:")) {
                        return docId.substring(4);
                    }
                    try {
                        Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                        return getDataColumn(context, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                case "com.android.providers.media.documents":
                    if (split.length > 1) {
                        return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
                    }
                    return null;
                default:
                    return null;
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.Images.Media.DATA;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The clockwise turn (0, 90, 180 or 270) recorded in the picture's EXIF data; 0 when there is
     * none or the file cannot be read.
     */
    public static int readPictureDegree(String path) {
        if (path == null) {
            return 0;
        }
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The picture upright (turned by degree) with its longer side at most 1280 px: for photos
     * uploaded as they are and for avatars and store pictures.
     */
    public static Bitmap returnRotatePhoto(Context context, Uri uri, int degree) throws IOException {
        return rotate(decode(context, uri, 1280), degree);
    }

    /**
     * The picture upright with its longer side at most 1920 px: for delivery and receipt photos,
     * which get the time and address printed on them before they are compressed.
     */
    public static Bitmap returnRotatePhoto2(Context context, Uri uri, int degree) throws IOException {
        return rotate(decode(context, uri, 1920), degree);
    }

    /**
     * The picture upright with its longer side at most 1080 px: for the clock-in photo.
     */
    public static Bitmap returnRotatePhoto3(Context context, Uri uri, int degree) throws IOException {
        return rotate(decode(context, uri, 1080), degree);
    }

    /**
     * The bitmap after a round trip through JPEG at quality 80.
     */
    public static Bitmap compressImage80(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
    }

    /**
     * Decodes the picture, halving its size until the longer side is at most maxSide.
     */
    private static Bitmap decode(Context context, Uri uri, int maxSide) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int sampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > maxSide) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Not a picture: " + uri);
        }
        return bitmap;
    }

    private static Bitmap rotate(Bitmap bitmap, int degree) {
        if (degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
