/*
 * Binds ChostSubjectActivity's back icon and its subject list (id textbook_list) to their fields,
 * failing with the quoted field name when either view is absent. unbind nulls both fields.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dorridor.knowledgehelper.R;

public class ChostSubjectActivity$$ViewBinder<T extends ChostSubjectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.textbook_list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.textbook_list, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.ivBack = null;
    target.mRecyclerView = null;
  }
}
