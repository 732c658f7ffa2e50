/*
 * Binds the back icon, timer label, question list and floating button of the activity_exam layout
 * to the review screen's fields. The timer label is bound even though the screen hides it right
 * after binding, and unbind clears all four fields again.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnykov.fab.FloatingActionButton;
import com.dorridor.knowledgehelper.R;

public class ExamAfterCommitActivity$$ViewBinder<T extends ExamAfterCommitActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id fails when bind runs, with the quoted field name in the message, so the layout
    // shared with ExamActivity has to keep all four ids.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_timer, "field 'tvTimer'");
    target.tvTimer = finder.castView(view, R.id.tv_timer, "field 'tvTimer'");
    view = finder.findRequiredView(source, R.id.score_list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.score_list, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
    target.fab = finder.castView(view, R.id.fab, "field 'fab'");
  }

  /**
   * Drops the four view references.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.tvTimer = null;
    target.mRecyclerView = null;
    target.fab = null;
  }
}
