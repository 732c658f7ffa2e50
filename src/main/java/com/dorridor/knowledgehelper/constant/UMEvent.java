package com.dorridor.knowledgehelper.constant;

import android.util.Log;

/**
 * Stands in for the UMeng analytics call (no analytics SDK here): the event name is only logged.
 */
public class UMEvent {
    private static final String TAG = "UMEvent";

    public static void event(UMConstant event) {
        Log.d(TAG, event.name());
    }
}
