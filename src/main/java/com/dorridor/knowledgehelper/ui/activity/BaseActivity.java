/*
 * Base screen that holds a log tag, a loading dialog and start helpers. Subclasses choose with
 * toggleOverridePendingTransition whether opening and finishing animate, and with
 * getOverridePendingTransitionMode which animation plays. The screens call dialogShow before
 * queuing a request and dialogDismiss in its callbacks.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gitonway.lee.niftymodaldialogeffects.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.NiftyDialogBuilder;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.constant.Constant;

/**
 * Base of the app's screens: log/Volley tag, loading dialog, activity start helpers and an
 * optional open/close transition.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** Log tag, also used as the Volley request tag. */
    protected String TAG_LOG = getClass().getSimpleName();

    /**
     * Holds the builder from the last dialogShow; it stays null until the first call, and
     * dialogDismiss checks for that.
     */
    protected NiftyDialogBuilder dialogBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The animation is set before super.onCreate, while the screen is being opened.
        if (toggleOverridePendingTransition()) {
            applyPendingTransition();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition changes the closing animation only when it comes right after
        // finish, so it follows super.finish.
        if (toggleOverridePendingTransition()) {
            applyPendingTransition();
        }
    }

    private void applyPendingTransition() {
        Constant.TransitionMode mode = getOverridePendingTransitionMode();
        // LEFT and RIGHT both slide in from the left and out to the right; any other mode, null
        // included, fades.
        if (mode == Constant.TransitionMode.LEFT || mode == Constant.TransitionMode.RIGHT) {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /** true: apply the transition of {@link #getOverridePendingTransitionMode()} on open and finish. */
    protected abstract boolean toggleOverridePendingTransition();

    protected abstract Constant.TransitionMode getOverridePendingTransitionMode();

    public void dialogShow(String title) {
        // Closes a dialog still showing from an earlier call, so a second call does not leave the
        // first one open.
        dialogDismiss();
        LinearLayout convertView = (LinearLayout) getLayoutInflater().inflate(R.layout.loading_view, null);
        TextView dialog_confirm_content = (TextView) convertView.findViewById(R.id.dialog_confirm_content);
        dialog_confirm_content.setText(title);

        dialogBuilder = NiftyDialogBuilder.getInstance(this);
        // The dialog fades in over 700 ms and cannot be closed by a touch outside, so it stays
        // until dialogDismiss runs.
        dialogBuilder
                .withDuration(700)
                .isCancelableOnTouchOutside(false)
                .withEffect(Effectstype.Fadein)
                .setCustomView(convertView, this);
        dialogBuilder.show();
    }

    public void dialogDismiss() {
        if (dialogBuilder != null && dialogBuilder.isShowing()) {
            dialogBuilder.dismiss();
        }
    }

    protected void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    protected void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
