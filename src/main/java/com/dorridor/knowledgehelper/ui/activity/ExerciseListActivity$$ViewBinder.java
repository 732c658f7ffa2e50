/*
 * Binds ExerciseListActivity's back icon, list and title by resource id. bind finds each required
 * view in source, casts it to the field type and assigns it to the target; unbind reverses this.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorridor.knowledgehelper.R;

// Generated code from Butter Knife. Do not modify!
public class ExerciseListActivity$$ViewBinder<T extends ExerciseListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.<ImageView>castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.exam_list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.<RecyclerView>castView(view, R.id.exam_list, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.<TextView>castView(view, R.id.tv_title, "field 'tvTitle'");
  }

  /**
   * Clears the same three fields that bind assigns, so no view stays referenced by the activity
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.mRecyclerView = null;
    target.tvTitle = null;
  }
}
