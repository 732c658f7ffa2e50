package com.dorridor.knowledgehelper.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Full-width dialog at the bottom of the screen; its content is inflated from a layout when the
 * BottomView is built, so callers can look up and set up its views before showing it.
 */
public class BottomView {

    private final Dialog dialog;
    private final View view;

    public BottomView(Activity activity, int themeRes, int layoutRes) {
        dialog = new Dialog(activity, themeRes);
        view = LayoutInflater.from(activity).inflate(layoutRes, null);
        dialog.setContentView(view);
    }

    public View getView() {
        return view;
    }

    public void showBottomView(boolean cancelableOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    public void dismissBottomView() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
