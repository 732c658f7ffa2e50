package com.dorridor.knowledgehelper.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.UUID;

public class PhoneUtil {
    private static final String PREF_NAME = "device_id";
    private static final String KEY_UUID = "uuid";

    /**
     * A stable id of this device (sent as header "sn"): ANDROID_ID, or, when the system has none,
     * a random UUID made once and kept in its own preference file.
     */
    public static String getOnlyCode(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!StringUtil.isEmpty(id)) {
            return id;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        id = preferences.getString(KEY_UUID, "");
        if (StringUtil.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_UUID, id).commit();
        }
        return id;
    }

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int dipToPixel(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getWindowHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
