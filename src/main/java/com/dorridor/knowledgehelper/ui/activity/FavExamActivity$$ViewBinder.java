/*
 * Binds FavExamActivity's back icon and list by resource id, casting each required view found in
 * source to the field type; unbind clears both.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dorridor.knowledgehelper.R;

// Generated code from Butter Knife. Do not modify!
public class FavExamActivity$$ViewBinder<T extends FavExamActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name only labels errors reported by the finder.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.<ImageView>castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.score_list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.<RecyclerView>castView(view, R.id.score_list, "field 'mRecyclerView'");
  }

  /**
   * Nulls both fields set in bind, so the activity drops its view references.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.mRecyclerView = null;
  }
}
