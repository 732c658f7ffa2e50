/*
 * Fills the four view fields of an ExerciseListItemAdapter.PaperListItemViewHolder from a row view
 * and clears them again. ButterKnife.bind in the holder's constructor leads to bind, and unbind
 * drops the view references.
 */
package com.dorridor.knowledgehelper.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorridor.knowledgehelper.R;

public class ExerciseListItemAdapter$PaperListItemViewHolder$$ViewBinder<T extends ExerciseListItemAdapter.PaperListItemViewHolder>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is looked up by id in source and cast to the field's declared type. If a required
   * view is missing or has the wrong type, ButterKnife throws an error that names the field in the
   * quoted text.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon'");
    target.ivIcon = finder.castView(view, R.id.iv_icon, "field 'ivIcon'");
    view = finder.findRequiredView(source, R.id.tv_score, "field 'tvScore'");
    target.tvScore = finder.castView(view, R.id.tv_score, "field 'tvScore'");
    view = finder.findRequiredView(source, R.id.rly_icon, "field 'rlyIcon'");
    target.rlyIcon = finder.castView(view, R.id.rly_icon, "field 'rlyIcon'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
  }

  @Override public void unbind(T target) {
    target.ivIcon = null;
    target.tvScore = null;
    target.rlyIcon = null;
    target.tvContent = null;
  }
}
