/*
 * Binds the three views of ExerciseInHomeWorkActivity by resource id. bind finds each required
 * view in source, casts it to the field's type and stores it on the target, and unbind clears the
 * same fields.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.melnykov.fab.FloatingActionButton;
import com.dorridor.knowledgehelper.R;

// Generated code from Butter Knife. Do not modify!
public class ExerciseInHomeWorkActivity$$ViewBinder<T extends ExerciseInHomeWorkActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.<ImageView>castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.example_list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.<RecyclerView>castView(view, R.id.example_list, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
    target.fab = finder.<FloatingActionButton>castView(view, R.id.fab, "field 'fab'");
  }

  /**
   * Nulls every field set in bind, so the activity stops referencing its views once unbound.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.mRecyclerView = null;
    target.fab = null;
  }
}
