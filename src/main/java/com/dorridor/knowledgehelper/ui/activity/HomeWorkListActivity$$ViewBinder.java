/*
 * Copies the three views that HomeWorkListActivity declares with @Bind into its fields when
 * ButterKnife.bind runs, and clears those fields again on unbind.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dorridor.knowledgehelper.R;

public class HomeWorkListActivity$$ViewBinder<T extends com.dorridor.knowledgehelper.ui.activity.HomeWorkListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout without one of these ids makes binding fail, and the
    // quoted field name appears in the error text.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.homework_list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.homework_list, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.btn_question, "field 'btnQuestion'");
    target.btnQuestion = finder.castView(view, R.id.btn_question, "field 'btnQuestion'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops this screen's references to its views once it is unbound.
    target.ivBack = null;
    target.mRecyclerView = null;
    target.btnQuestion = null;
  }
}
