// Stand-in for the Qiniu Android SDK (com.qiniu.android.http.ResponseInfo), written from how this
// app calls it.
package com.qiniu.android.http;

/** Outcome of an upload: the HTTP status (-1 when no answer came) and an error message or null. */
public final class ResponseInfo {

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", error:" + error + "}";
    }
}
