/*
 * Connects the single tvName field of a TextBookViewHolder to its TextView in the row, failing
 * with the field name if the id is missing. unbind sets that field back to null.
 */
package com.dorridor.knowledgehelper.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorridor.knowledgehelper.R;

public class TextBookAdapter$TextBookViewHolder$$ViewBinder<T extends TextBookAdapter.TextBookViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.<TextView>castView(view, R.id.tv_name, "field 'tvName'");
  }

  @Override public void unbind(T target) {
    target.tvName = null;
  }
}
