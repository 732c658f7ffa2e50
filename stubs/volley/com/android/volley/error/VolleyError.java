// Stand-in for the Volley fork (VolleyPlus-style, package com.android.volley) the app imports;
// written from the app's calls, not from the library's source.
package com.android.volley.error;

import com.android.volley.NetworkResponse;

/**
 * Base of the errors handed to Response.ErrorListener.
 */
public class VolleyError extends Exception {

    public VolleyError() {
    }

    /** The server answered with a status other than 2xx. */
    public VolleyError(NetworkResponse response) {
        super("HTTP " + response.statusCode);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
