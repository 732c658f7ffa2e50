// Stand-in for NiftyDialogEffects (com.gitonway.lee.niftymodaldialogeffects.NiftyDialogBuilder),
// written from how this app calls it. Builds its views in code and uses no resources.
package com.gitonway.lee.niftymodaldialogeffects;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * A dialog that shows one custom view. Fadein fades the content in over the set duration when
 * the dialog is shown.
 */
public class NiftyDialogBuilder extends Dialog {

    private final FrameLayout mContainer;
    private int mDuration = -1;
    private Effectstype mEffect;

    public NiftyDialogBuilder(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContainer = new FrameLayout(context);
        setContentView(mContainer);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** A new builder for every call. */
    public static NiftyDialogBuilder getInstance(Context context) {
        return new NiftyDialogBuilder(context);
    }

    public NiftyDialogBuilder withDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public NiftyDialogBuilder withEffect(Effectstype type) {
        mEffect = type;
        return this;
    }

    public NiftyDialogBuilder setCustomView(View view, Context context) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mContainer.removeAllViews();
        mContainer.addView(view);
        return this;
    }

    public NiftyDialogBuilder isCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    @Override
    public void show() {
        super.show();
        if (mEffect == Effectstype.Fadein) {
            mContainer.setAlpha(0f);
            mContainer.animate().alpha(1f).setDuration(mDuration < 0 ? 700 : mDuration).start();
        }
    }
}
