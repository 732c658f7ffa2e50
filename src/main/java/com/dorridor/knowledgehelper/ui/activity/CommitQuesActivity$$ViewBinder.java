/*
 * Looks up the question screen's back icon, submit label and question input by resource id and
 * stores them in the activity's fields. ButterKnife.bind in the activity's onCreate runs bind, and
 * unbind clears the same three fields.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorridor.knowledgehelper.R;

public class CommitQuesActivity$$ViewBinder<T extends CommitQuesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the inflated layout, and castView checks
    // that the view fits the field type, so a layout that drops or retypes one of these views
    // fails here at bind time.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'tvCommit'");
    target.tvCommit = finder.castView(view, R.id.tv_commit, "field 'tvCommit'");
    view = finder.findRequiredView(source, R.id.et_question, "field 'etQuestion'");
    target.etQuestion = finder.castView(view, R.id.et_question, "field 'etQuestion'");
  }

  /**
   * Nulls each reference so the activity stops holding the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.tvCommit = null;
    target.etQuestion = null;
  }
}
