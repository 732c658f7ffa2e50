/*
 * Sets and clears the single tvContent field of a HomeWorkDetailAdapter.HomeWorkDetailViewHolder.
 */
package com.dorridor.knowledgehelper.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorridor.knowledgehelper.R;

public class HomeWorkDetailAdapter$HomeWorkDetailViewHolder$$ViewBinder<T extends HomeWorkDetailAdapter.HomeWorkDetailViewHolder>
    implements ButterKnife.ViewBinder<T> {
  /**
   * tv_content must exist in source and fit the field's type, or ButterKnife throws an error
   * naming the quoted field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
  }

  @Override public void unbind(T target) {
    target.tvContent = null;
  }
}
