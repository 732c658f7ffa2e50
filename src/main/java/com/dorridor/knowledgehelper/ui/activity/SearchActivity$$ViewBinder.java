/*
 * Looks up the back button and the search text field of a SearchActivity by id, casts them into
 * its fields, and sets both fields back to null on unbind. A missing or mistyped view fails with
 * the quoted field name.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dorridor.knowledgehelper.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
        target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
        view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
        target.etSearch = finder.castView(view, R.id.et_search, "field 'etSearch'");
    }

    @Override
    public void unbind(T target) {
        target.ivBack = null;
        target.etSearch = null;
    }
}
