// Stand-in for PhotoPicker (me.iwf.photopicker.utils.AndroidLifecycleUtils), written from how
// this app calls it.
package me.iwf.photopicker.utils;

import android.app.Activity;
import android.content.Context;

public class AndroidLifecycleUtils {

    /** False for no context or a finishing or destroyed Activity, else true. */
    public static boolean canLoadImage(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
