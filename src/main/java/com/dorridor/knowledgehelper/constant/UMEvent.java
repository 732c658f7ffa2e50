package com.dorridor.knowledgehelper.constant;

import android.util.Log;

public class UMEvent {
    private static final String TAG = "UMEvent";

    // Stands in for the UMeng analytics call (no analytics SDK here): the event name is only logged.
    public static void event(UMConstant event) {
        Log.d(TAG, event.name());
    }
}
