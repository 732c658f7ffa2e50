// Stand-in for the Qiniu Android SDK (com.qiniu.android.storage.UploadManager), written from how
// this app calls it. The cloud is not reachable: files go to the upload URL named by the system
// property "qiniu.upload".
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * put() sends the file's bytes on a worker thread as
 * POST {qiniu.upload}?key=&lt;key&gt;&amp;token=&lt;token&gt; (Content-Type application/octet-stream;
 * qiniu.upload defaults to http://127.0.0.1:8721/upload) and calls the handler on the main thread
 * with the HTTP status, an error message (null on HTTP 200) and the JSON body (null if none).
 */
public class UploadManager {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public UploadManager() {
    }

    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler handler, Object options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                String error = null;
                JSONObject body = null;
                try {
                    String url = System.getProperty("qiniu.upload", "http://127.0.0.1:8721/upload")
                            + "?key=" + URLEncoder.encode(key == null ? "" : key, "UTF-8")
                            + "&token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8");
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/octet-stream");
                        // no streaming mode: the JDK then keeps the body of a 401 answer readable
                        InputStream in = new FileInputStream(file);
                        try {
                            OutputStream out = conn.getOutputStream();
                            copy(in, out);
                            out.close();
                        } finally {
                            in.close();
                        }
                        status = conn.getResponseCode();
                        InputStream answer = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                        String text = "";
                        if (answer != null) {
                            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                            copy(answer, buffer);
                            answer.close();
                            text = buffer.toString("UTF-8");
                        }
                        try {
                            body = text.trim().isEmpty() ? null : new JSONObject(text);
                        } catch (JSONException e) {
                            body = null;
                        }
                        if (status != 200) {
                            String message = body != null ? body.optString("error", "") : "";
                            error = message.isEmpty() ? "HTTP " + status : message;
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    error = String.valueOf(e.getMessage());
                }
                final ResponseInfo info = new ResponseInfo(status, error);
                final JSONObject response = body;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, info, response);
                    }
                });
            }
        }, "qiniu-upload").start();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
