// Stand-in for the Volley fork (VolleyPlus-style, package com.android.volley) the app imports;
// written from the app's calls, not from the library's source.
package com.android.volley.error;

/** Thrown by Request.getHeaders() when the request cannot be authorised. */
public class AuthFailureError extends VolleyError {

    public AuthFailureError() {
    }
}
