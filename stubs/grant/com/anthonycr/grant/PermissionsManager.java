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
 * The app does not forward onRequestPermissionsResult, so a pending request is settled in either
 * of two ways, whichever comes first: notifyPermissionsChange(permissions, results) (for an
 * activity that forwards its results), or the requesting activity resuming after it was paused
 * by the system's permission dialog, when the permissions are checked again. Then onGranted() if
 * all are granted, else onDenied(first permission still missing).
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
        watch(activity.getApplication());
        mPending.add(new Pending(activity, permissions, action));
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), 1);
    }

    /** Hands on the results of onRequestPermissionsResult. */
    public void notifyPermissionsChange(String[] permissions, int[] results) {
        List<Pending> done = new ArrayList<>();
        List<String> denials = new ArrayList<>();
        synchronized (this) {
            Iterator<Pending> it = mPending.iterator();
            while (it.hasNext()) {
                Pending pending = it.next();
                String denied = null;
                boolean concerned = false;
                for (int i = 0; i < permissions.length && i < results.length; i++) {
                    if (pending.asks(permissions[i])) {
                        concerned = true;
                        if (results[i] != PackageManager.PERMISSION_GRANTED && denied == null) {
                            denied = permissions[i];
                        }
                    }
                }
                if (concerned) {
                    it.remove();
                    done.add(pending);
                    denials.add(denied);
                }
            }
        }
        for (int i = 0; i < done.size(); i++) {
            if (denials.get(i) != null) {
                done.get(i).action.onDenied(denials.get(i));
            } else {
                done.get(i).recheck();
            }
        }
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

        boolean asks(String permission) {
            for (String p : permissions) {
                if (p.equals(permission)) {
                    return true;
                }
            }
            return false;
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
