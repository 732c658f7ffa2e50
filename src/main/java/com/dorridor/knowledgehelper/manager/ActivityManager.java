package com.dorridor.knowledgehelper.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activities of one flow (settings → choose textbook → choose subject) that are closed together
 * with popAllActivity(). Entries are weak, so an activity that was destroyed without being popped
 * is just skipped.
 */
public class ActivityManager {
    private static ActivityManager instance;
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityManager() {
    }

    public synchronized static ActivityManager getScreenManager() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    /**
     * Removes the activity (and entries already gone). It is called from onDestroy, also when the
     * screen is only being recreated, so it doesn't finish the activity.
     */
    public void popActivity(Activity activity) {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }

    /**
     * Finishes every pushed activity that is still there and not finishing, then forgets them all.
     */
    public void popAllActivity() {
        List<WeakReference<Activity>> copy = new ArrayList<>(activities);
        activities.clear();
        for (WeakReference<Activity> ref : copy) {
            Activity a = ref.get();
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
    }
}
