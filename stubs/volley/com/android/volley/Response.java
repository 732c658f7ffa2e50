// Stand-in for the Volley fork (VolleyPlus-style, package com.android.volley) the app imports;
// written from the app's calls, not from the library's source.
package com.android.volley;

import com.android.volley.error.VolleyError;

/**
 * Result of parsing a response: either a value or an error.
 */
public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public final T result;
    public final VolleyError error;

    private Response(T result, VolleyError error) {
        this.result = result;
        this.error = error;
    }

    /** A value; the cache entry is not used, as nothing is cached. */
    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
