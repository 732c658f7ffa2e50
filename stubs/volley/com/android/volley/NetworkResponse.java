// Stand-in for the Volley fork (VolleyPlus-style, package com.android.volley) the app imports;
// written from the app's calls, not from the library's source.
package com.android.volley;

import java.util.Map;

/**
 * Raw HTTP answer: status, body bytes and headers (names as the server sent them).
 */
public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
