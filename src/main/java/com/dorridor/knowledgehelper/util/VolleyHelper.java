/*
 * Holds one lazily created request queue and one image loader for the whole app. Both are built
 * together in the private constructor and handed out through getInstance. Requests are tagged when
 * they are added, so cancelAll can drop everything that carries the same tag.
 */
package com.dorridor.knowledgehelper.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.dorridor.knowledgehelper.runtime.RT;

import java.io.File;

/**
 * The app's single request queue (disk cache in cacheDir/volley) and image loader (in-memory
 * bitmap cache).
 */
public class VolleyHelper {
    private static VolleyHelper mInstance = null;

    private final RequestQueue mRequestQueue;
    private final ImageLoader mImageLoader;

    private VolleyHelper() {
        mRequestQueue = new RequestQueue(new File(RT.application.getCacheDir(), "volley"));
        // an eighth of the heap, counted in KB
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Bitmap sizes are counted in KB so they use the same unit as the KB cache budget.
                // Changing one unit without the other would make the limit wrong.
                return bitmap.getByteCount() / 1024;
            }
        };
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                // Looks up bitmaps by the URL string the ImageLoader passes in. A miss returns
                // null, and the loader then fetches the image.
                return bitmapCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                bitmapCache.put(url, bitmap);
            }
        });
    }

    /**
     * The instance is created on the first call, inside a synchronized method so two threads
     * cannot build two queues. RT.application must already be set, because the constructor uses
     * its cache directory.
     */
    public static synchronized VolleyHelper getInstance() {
        if (mInstance == null) {
            mInstance = new VolleyHelper();
        }
        return mInstance;
    }

    /** Tags the request (for cancelAll) and enqueues it. */
    public void addRequest(Request<?> req, Object tag) {
        req.setTag(tag);
        mRequestQueue.add(req);
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public void cancelAll(Object tag) {
        mRequestQueue.cancelAll(tag);
    }
}
