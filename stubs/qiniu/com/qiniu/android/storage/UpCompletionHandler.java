// Stand-in for the Qiniu Android SDK (com.qiniu.android.storage.UpCompletionHandler), written from
// how this app calls it.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

/** Called on the main thread when an upload has finished or failed. */
public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
