// Stand-in for Grant (com.anthonycr.grant.PermissionsManager), written from how this app calls it.
package com.anthonycr.grant;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Checks permissions and requests the missing ones; the action is told the outcome.
 *
 * The app does not forward onRequestPermissionsResult, so a pending request is settled when the
 * requesting activity resumes after it was paused by the system's permission dialog: the
 * permissions are checked again, then onGranted() if all are granted, else onDenied(first
 * permission still missing).
 */
public class PermissionsManager {

    private static PermissionsManager sInstance;

    private final List<Pending> mPending = new ArrayList<>();
    private Application mWatched;

    public static synchronized PermissionsManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionsManager();
        }
        return sInstance;
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                    PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        // Watching activity lifecycles on the Application is this stub's own way to learn the
        // outcome; Grant itself waits for notifyPermissionsChange, which the activity calls from
        // onRequestPermissionsResult.
        watch(activity.getApplication());
        mPending.add(new Pending(activity, permissions, action));
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), 1);
    }

    private void watch(Application application) {
        if (application == null || mWatched == application) {
            return;
        }
        mWatched = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPaused(Activity activity) {
                synchronized (PermissionsManager.this) {
                    for (Pending pending : mPending) {
                        if (pending.activity == activity) {
                            pending.paused = true;
                        }
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                settle(activity, true);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                settle(activity, false);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /** After a pause, re-checks the activity's pending requests; a destroyed activity's are dropped. */
    private void settle(Activity activity, boolean recheck) {
        List<Pending> done = new ArrayList<>();
        synchronized (this) {
            Iterator<Pending> it = mPending.iterator();
            while (it.hasNext()) {
                Pending pending = it.next();
                // Unlike Grant, which settles on the results it is handed, a request here settles
                // only on a resume that follows a pause; a destroy drops the request, and its
                // action is never called.
                if (pending.activity == activity && (pending.paused || !recheck)) {
                    it.remove();
                    if (recheck) {
                        done.add(pending);
                    }
                }
            }
        }
        for (Pending pending : done) {
            pending.recheck();
        }
    }

    private static class Pending {
        final Activity activity;
        final String[] permissions;
        final PermissionsResultAction action;
        boolean paused;

        Pending(Activity activity, String[] permissions, PermissionsResultAction action) {
            this.activity = activity;
            this.permissions = permissions;
            this.action = action;
        }

        void recheck() {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    action.onDenied(permission);
                    return;
                }
            }
            action.onGranted();
        }
    }
}
