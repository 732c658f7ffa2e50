// Stand-in for Luban (top.zibin.luban.Luban, 1.0.x API), written from how this app calls it.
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

/**
 * Compresses one image: onStart() at once (the app calls launch() on the main thread), then on a
 * worker thread the image is decoded with a power-of-two inSampleSize so that its long side is at
 * most 1280 px and written as a JPEG (quality 60) to a new file in
 * getCacheDir()/luban_disk_cache/; onSuccess(file) or onError(e) follow on the main thread.
 * Every gear compresses the same way, so the gear is not kept.
 */
public class Luban {

    public static final int THIRD_GEAR = 3;

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;
    private static final String CACHE_DIR = "luban_disk_cache";

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private File mFile;
    private OnCompressListener mListener;

    private Luban(Context context) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
    }

    public static Luban get(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        mFile = file;
        return this;
    }

    public Luban putGear(int gear) {
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        mListener = listener;
        return this;
    }

    public void launch() {
        mListener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                compressInBackground();
            }
        }, "luban").start();
    }

    private void compressInBackground() {
        try {
            final File result = compress(mFile);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onSuccess(result);
                }
            });
        } catch (final Throwable e) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onError(e);
                }
            });
        }
    }

    private File compress(File source) throws IOException {
        if (source == null || !source.isFile()) {
            throw new IOException("no image file: " + source);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longSide / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode image: " + source);
        }
        File dir = new File(mContext.getCacheDir(), CACHE_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File target = File.createTempFile("luban_" + System.currentTimeMillis() + "_", ".jpg", dir);
        OutputStream out = new FileOutputStream(target);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
                throw new IOException("cannot write " + target);
            }
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target;
    }
}
