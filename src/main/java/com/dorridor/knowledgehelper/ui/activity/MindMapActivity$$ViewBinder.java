/*
 * Binds MindMapActivity's back button and web view to its fields by resource id, and clears both
 * references on unbind.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dorridor.knowledgehelper.R;

public class MindMapActivity$$ViewBinder<T extends MindMapActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Both views are required: a layout missing either id fails here, with the quoted field name
     * in the error.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
        target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
        view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
        target.webView = finder.castView(view, R.id.webview, "field 'webView'");
    }

    /**
     * Clears both references set by bind.
     */
    @Override public void unbind(T target) {
        target.ivBack = null;
        target.webView = null;
    }
}
