// Stand-in for the app's local "loading" module (com.loading.VaryViewHelperController),
// written from how this app calls it. Builds its views in code and uses no resources.
package com.loading;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Swaps a target view in its parent for a loading, empty or error view (same place, same layout
 * params); restore() puts the target back.
 */
public class VaryViewHelperController {

    private final View mTarget;
    private ViewGroup mParent;
    private int mIndex;
    private ViewGroup.LayoutParams mParams;
    private View mCurrent;

    public VaryViewHelperController(View target) {
        this.mTarget = target;
    }

    public void showLoading(String msg) {
        Context context = mTarget.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setText(msg);
        layout.addView(text);
        showView(layout);
    }

    public void showEmpty(String msg, View.OnClickListener onClickListener) {
        showView(messageView(msg, onClickListener));
    }

    public void showError(String msg, View.OnClickListener onClickListener) {
        showView(messageView(msg, onClickListener));
    }

    public void restore() {
        if (mCurrent == null) {
            return;
        }
        mParent.removeView(mCurrent);
        mParent.addView(mTarget, mIndex, mParams);
        mCurrent = null;
    }

    private TextView messageView(String msg, View.OnClickListener onClickListener) {
        TextView text = new TextView(mTarget.getContext());
        text.setGravity(Gravity.CENTER);
        text.setText(msg);
        if (onClickListener != null) {
            text.setOnClickListener(onClickListener);
        }
        return text;
    }

    private void showView(View view) {
        if (mCurrent == null) {
            if (!(mTarget.getParent() instanceof ViewGroup)) {
                return;
            }
            mParent = (ViewGroup) mTarget.getParent();
            mIndex = mParent.indexOfChild(mTarget);
            mParams = mTarget.getLayoutParams();
            mParent.removeViewAt(mIndex);
        } else {
            mParent.removeView(mCurrent);
        }
        mParent.addView(view, mIndex, mParams);
        mCurrent = view;
    }
}
