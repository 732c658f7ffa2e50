/*
 * Connects the exchange-code screen's back icon, code input field and submit button to the
 * matching fields of the activity. bind looks up each view by resource id as a required view, so a
 * layout without one of these ids fails at bind time, and casts it to the field's type. unbind
 * sets the same three fields to null so the activity no longer holds its views.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dorridor.knowledgehelper.R;

public class ExchangeCodeActivity$$ViewBinder<T extends com.dorridor.knowledgehelper.ui.activity.ExchangeCodeActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Lookups run in field order. The quoted field name is passed with each id so that a lookup or
     * cast failure can name the field involved.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
        target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
        view = finder.findRequiredView(source, R.id.et_exchangecode, "field 'etExchangecode'");
        target.etExchangecode = finder.castView(view, R.id.et_exchangecode, "field 'etExchangecode'");
        view = finder.findRequiredView(source, R.id.btn_exchangecode, "field 'btnExchangecode'");
        target.btnExchangecode = finder.castView(view, R.id.btn_exchangecode, "field 'btnExchangecode'");
    }

    @Override public void unbind(T target) {
        target.ivBack = null;
        target.etExchangecode = null;
        target.btnExchangecode = null;
    }
}
