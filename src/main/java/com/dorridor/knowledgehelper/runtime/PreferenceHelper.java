package com.dorridor.knowledgehelper.runtime;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.Charset;

/**
 * One preference file of the app. The store methods stage values in a single editor; commit()
 * writes them all. The getters read only what has been committed.
 */
public class PreferenceHelper {
    private static final String PREF_NAME = "knowledge_helper";
    /**
     * The "false" variant of storeShareData/getStringShareData keeps its value under the key
     * plus this suffix; the "true" variant (and the 2-arg store) uses the key itself.
     */
    private static final String VARIANT_SUFFIX = "#data";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static PreferenceHelper self = null;

    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private PreferenceHelper(Context context) {
        this.preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Bound to RT.application, which the application sets first thing. */
    public synchronized static PreferenceHelper ins() {
        if (self == null) {
            self = new PreferenceHelper(RT.application);
        }
        return self;
    }

    private SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }

    public void storeShareStringData(String key, String value) {
        editor().putString(key, value);
    }

    public String getStringShareData(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void storeLongShareData(String key, long value) {
        editor().putLong(key, value);
    }

    public long getLongShareData(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void storeBooleanShareData(String key, boolean value) {
        editor().putBoolean(key, value);
    }

    public boolean getBooleanShareData(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * Same as storeShareData(key, data, true).
     */
    public void storeShareData(String key, byte[] data) {
        storeShareData(key, data, true);
    }

    /**
     * The bytes are kept as a UTF-8 string: under the key itself when plain is true, under a
     * separate key derived from it when false.
     */
    public void storeShareData(String key, byte[] data, boolean plain) {
        String value = data == null ? "" : new String(data, UTF8);
        editor().putString(plain ? key : key + VARIANT_SUFFIX, value);
    }

    /**
     * Reads the variant stored by storeShareData with the same flag; "" when that variant was
     * never committed.
     */
    public String getStringShareData(String key, boolean plain) {
        return preferences.getString(plain ? key : key + VARIANT_SUFFIX, "");
    }

    public void commit() {
        if (editor != null) {
            editor.commit();
            editor = null;
        }
    }
}
