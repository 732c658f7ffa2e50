// Stand-in for the Volley fork (VolleyPlus-style, package com.android.volley) the app imports;
// written from the app's calls, not from the library's source.
package com.android.volley;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Tiny disk cache of response bodies: one file per cache key (named by the key's hash) in the
 * queue's cache folder.
 */
public class Cache {

    /** A cached answer; usable while {@code ttl} (epoch ms) is in the future. */
    public static class Entry {
        public byte[] data;
        public long ttl;
        public Map<String, String> responseHeaders;

        public boolean isExpired() {
            return ttl < System.currentTimeMillis();
        }
    }

    private final File mDir;

    Cache(File dir) {
        mDir = dir;
    }

    /** The entry stored under key, or null. */
    Entry get(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            if (!key.equals(in.readUTF())) {
                return null;
            }
            Entry entry = new Entry();
            entry.ttl = in.readLong();
            int count = in.readInt();
            entry.responseHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (int i = 0; i < count; i++) {
                entry.responseHeaders.put(in.readUTF(), in.readUTF());
            }
            entry.data = new byte[in.readInt()];
            in.readFully(entry.data);
            return entry;
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    void put(String key, Entry entry) {
        mDir.mkdirs();
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fileFor(key))));
            out.writeUTF(key);
            out.writeLong(entry.ttl);
            Map<String, String> headers = entry.responseHeaders;
            out.writeInt(headers == null ? 0 : headers.size());
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    out.writeUTF(header.getKey());
                    out.writeUTF(header.getValue() == null ? "" : header.getValue());
                }
            }
            byte[] data = entry.data == null ? new byte[0] : entry.data;
            out.writeInt(data.length);
            out.write(data);
            out.close();
            out = null;
        } catch (IOException e) {
            closeQuietly(out);
            fileFor(key).delete();
        }
    }

    private File fileFor(String key) {
        return new File(mDir, Integer.toHexString(key.hashCode()));
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
