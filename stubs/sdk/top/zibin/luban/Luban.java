package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for Luban's image compressor (top.zibin:Luban is not served by the registries here),
 * used as Luban.with(context).load(file).setCompressListener(listener).launch(). launch()
 * compresses on a worker thread: the image is scaled so its longer side is at most 1280 px and
 * written as a JPEG of quality 60 into the app's cache directory; the listener hears of it on the
 * main thread.
 */
public class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;
    private static final Executor WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "luban");
        t.setDaemon(true);
        return t;
    });

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context context;
        private File file;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder load(File file) {
            this.file = file;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            final File source = file;
            final OnCompressListener l = listener;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (l != null) {
                        l.onStart();
                    }
                }
            });
            WORKER.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File result = compress(source, context.getCacheDir());
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (l != null) {
                                    l.onSuccess(result);
                                }
                            }
                        });
                    } catch (final Throwable e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (l != null) {
                                    l.onError(e);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Every readable file is re-encoded and the EXIF orientation is not applied; Luban itself
     * hands back files under its ignore size (100 KB by default) unchanged and rotates the bitmap
     * by the EXIF tag.
     */
    static File compress(File source, File targetDir) throws IOException {
        if (source == null || !source.isFile()) {
            throw new IOException("no image to compress: " + source);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longer / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("not an image: " + source);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (Math.max(w, h) > MAX_SIDE) {
            float scale = (float) MAX_SIDE / Math.max(w, h);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
                    Math.max(1, Math.round(h * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }

        if (!targetDir.isDirectory() && !targetDir.mkdirs()) {
            throw new IOException("cannot create " + targetDir);
        }
        // Written straight into the cache directory, where Luban by default uses a
        // luban_disk_cache subfolder.
        File target = new File(targetDir, "luban_" + System.currentTimeMillis() + "_"
                + (int) (Math.random() * 1000) + ".jpg");
        OutputStream out = new FileOutputStream(target);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
                throw new IOException("JPEG encoding failed");
            }
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target;
    }
}
