/*
 * Connects the four score text fields of a SubjectScoreViewHolder to their views in a row and
 * releases them. bind finds each required id in the source and casts it to TextView. unbind nulls
 * the same four fields, so the two methods must list the same fields.
 */
package com.dorridor.knowledgehelper.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorridor.knowledgehelper.R;

public class SubjectScoreAdapter$SubjectScoreViewHolder$$ViewBinder<T extends SubjectScoreAdapter.SubjectScoreViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted field name if the row lacks that id.
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.<TextView>castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = finder.<TextView>castView(view, R.id.tv_right, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.tv_avage, "field 'tvAvage'");
    target.tvAvage = finder.<TextView>castView(view, R.id.tv_avage, "field 'tvAvage'");
    view = finder.findRequiredView(source, R.id.tv_ranking, "field 'tvRanking'");
    target.tvRanking = finder.<TextView>castView(view, R.id.tv_ranking, "field 'tvRanking'");
  }

  @Override public void unbind(T target) {
    target.tvName = null;
    target.tvRight = null;
    target.tvAvage = null;
    target.tvRanking = null;
  }
}
