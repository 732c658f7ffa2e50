// Stand-in for the Volley fork (VolleyPlus-style, package com.android.volley) the app imports;
// written from the app's calls, not from the library's source.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.error.NoConnectionError;
import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs requests over HttpURLConnection on a small pool of worker threads and delivers results
 * and errors on the main looper. Nothing is cached (the backend answers no-cache); the cache folder
 * is still made, as the app's settings screen clears it.
 */
public class RequestQueue {

    private static final String TAG = "Volley";
    private static final int THREADS = 4;
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 15000;

    private final ThreadPoolExecutor mExecutor;
    private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();

    public RequestQueue(File cacheDir) {
        cacheDir.mkdirs();
        final AtomicInteger count = new AtomicInteger();
        mExecutor = new ThreadPoolExecutor(THREADS, THREADS, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "Volley-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public <T> Request<T> add(final Request<T> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
        return request;
    }

    /** Cancels every pending request whose tag equals the given one. */
    public void cancelAll(Object tag) {
        synchronized (mCurrentRequests) {
            for (Request<?> request : mCurrentRequests) {
                // A null tag throws NullPointerException here, while Volley's cancelAll throws
                // IllegalArgumentException for a null tag.
                if (tag.equals(request.getTag())) {
                    request.cancel();
                }
            }
        }
    }

    private void finish(Request<?> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }

    private <T> void perform(Request<T> request) {
        if (request.isCanceled()) {
            finish(request);
            return;
        }
        Response<T> response;
        try {
            NetworkResponse networkResponse = fetch(request);
            // Any non-2xx status becomes a plain VolleyError that does not keep the
            // NetworkResponse, whereas Volley's BasicNetwork gives AuthFailureError for 401 and
            // 403 and ServerError for other statuses, with error.networkResponse set.
            if (networkResponse.statusCode < 200 || networkResponse.statusCode > 299) {
                throw new VolleyError(networkResponse);
            }
            response = request.parseNetworkResponse(networkResponse);
        } catch (VolleyError e) {
            response = Response.error(e);
        } catch (RuntimeException e) {
            Log.e(TAG, "request failed: " + request.getUrl(), e);
            response = Response.error(new VolleyError(e));
        }
        deliver(request, response);
    }

    private <T> void deliver(final Request<T> request, final Response<T> response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                finish(request);
                if (request.isCanceled()) {
                    return;
                }
                if (response.isSuccess()) {
                    request.deliverResponse(response.result);
                } else {
                    request.deliverError(response.error);
                }
            }
        });
    }

    private static NetworkResponse fetch(Request<?> request) throws VolleyError {
        InputStream in = null;
        try {
            // Unlike Volley, the URL is percent-encoded before use, and the fixed timeouts below
            // apply to a single attempt: there is no retry under a RetryPolicy.
            HttpURLConnection conn = (HttpURLConnection) new URL(escape(request.getUrl())).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setRequestMethod(methodName(request.getMethod()));
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getMethod() == Request.Method.GET ? null : request.getBody();
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.getBodyContentType());
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int statusCode = conn.getResponseCode();
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
                if (field.getKey() != null && !field.getValue().isEmpty()) {
                    headers.put(field.getKey(), field.getValue().get(0));
                }
            }
            try {
                in = conn.getInputStream();
            } catch (IOException e) {
                in = conn.getErrorStream();
            }
            return new NetworkResponse(statusCode, readAll(in), headers);
        } catch (MalformedURLException e) {
            throw new VolleyError(e);
        } catch (IOException e) {
            // Every IOException, a timeout included, becomes NoConnectionError here, whereas
            // Volley reports a timeout as TimeoutError.
            throw new NoConnectionError(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Percent-encodes what a URL may not hold as is (spaces, '<', non-ASCII text typed by the user). */
    static String escape(String url) {
        StringBuilder out = new StringBuilder();
        for (byte b : url.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f || "<>\"{}|\\^`".indexOf(c) >= 0) {
                out.append('%').append(String.format("%02X", c));
            } else {
                out.append((char) c);
            }
        }
        return out.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        }
        return bytes.toByteArray();
    }

    private static String methodName(int method) {
        switch (method) {
            case Request.Method.POST:
                return "POST";
            case Request.Method.PUT:
                return "PUT";
            case Request.Method.DELETE:
                return "DELETE";
            default:
                return "GET";
        }
    }
}
