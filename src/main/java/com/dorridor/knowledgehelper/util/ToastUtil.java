package com.dorridor.knowledgehelper.util;

import android.widget.Toast;

import com.dorridor.knowledgehelper.runtime.RT;

public class ToastUtil {

    /**
     * Short toast on the application context. Call it on the main thread.
     */
    public static void showtoast(String text) {
        Toast.makeText(RT.application, text, Toast.LENGTH_SHORT).show();
    }
}
