// Stand-in for the Volley fork (VolleyPlus-style, package com.android.volley) the app imports;
// written from the app's calls, not from the library's source.
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;

import java.io.IOException;

/**
 * Loads bitmaps by URL through a RequestQueue (decoded on a worker thread, delivered on the main
 * looper), looking in and filling an in-memory ImageCache.
 */
public class ImageLoader {

    /** In-memory bitmap cache supplied by the app. */
    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }

    /** Told on the main thread when a load started by {@link #get} ends. */
    public interface ImageListener extends Response.ErrorListener {
        void onResponse(ImageContainer container);
    }

    /** Handle of one load: the bitmap once known, and a way to drop the load. */
    public static class ImageContainer {
        private final String mRequestUrl;
        private Bitmap mBitmap;
        private Request<?> mRequest;

        ImageContainer(String requestUrl, Bitmap bitmap) {
            mRequestUrl = requestUrl;
            mBitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public String getRequestUrl() {
            return mRequestUrl;
        }

        /** The listener will not be called after this. */
        public void cancelRequest() {
            if (mRequest != null) {
                mRequest.cancel();
            }
        }
    }

    private final RequestQueue mRequestQueue;
    private final ImageCache mCache;

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        mRequestQueue = queue;
        mCache = imageCache;
    }

    /**
     * Returns at once with the cached bitmap when there is one (the listener is then not called);
     * otherwise starts a load whose outcome goes to the listener.
     */
    public ImageContainer get(final String requestUrl, final ImageListener listener) {
        Bitmap cached = mCache.getBitmap(requestUrl);
        if (cached != null) {
            return new ImageContainer(requestUrl, cached);
        }
        final ImageContainer container = new ImageContainer(requestUrl, null);
        container.mRequest = new ImageRequest(requestUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                mCache.putBitmap(requestUrl, response);
                container.mBitmap = response;
                listener.onResponse(container);
            }
        }, listener);
        mRequestQueue.add(container.mRequest);
        return container;
    }

    private static class ImageRequest extends Request<Bitmap> {
        private final Response.Listener<Bitmap> mListener;

        ImageRequest(String url, Response.Listener<Bitmap> listener,
                Response.ErrorListener errorListener) {
            super(Method.GET, url, errorListener);
            mListener = listener;
        }

        @Override
        protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length);
            if (bitmap == null) {
                return Response.error(new ParseError(new IOException("not an image: " + getUrl())));
            }
            return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(Bitmap response) {
            mListener.onResponse(response);
        }
    }
}
