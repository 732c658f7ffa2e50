// Stand-in for the Volley fork (VolleyPlus-style, package com.android.volley) the app imports;
// written from the app's calls, not from the library's source.
package com.android.volley;

/**
 * Holds the type of the cache entry that requests hand to {@link Response#success}. Nothing is
 * cached: every answer of the backend says {@code Cache-Control: no-cache}.
 */
public class Cache {

    /** A cache entry; no request ever gets one (see {@link com.android.volley.toolbox.HttpHeaderParser}). */
    public static class Entry {
    }
}
