/*
 * Fills and clears the ivSubject, tvName and tvNum fields of a
 * MainChapterAdapter.ChapterViewHolder.
 */
package com.dorridor.knowledgehelper.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.ui.widget.rounding.RoundedNetImageView;

public class MainChapterAdapter$ChapterViewHolder$$ViewBinder<T extends MainChapterAdapter.ChapterViewHolder>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Each required view is found in source by id and cast to its field's type, so iv_subject must
   * be a RoundedNetImageView. A missing or mismatched view makes ButterKnife throw an error with
   * the quoted field name.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_subject, "field 'ivSubject'");
    target.ivSubject = finder.castView(view, R.id.iv_subject, "field 'ivSubject'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_num, "field 'tvNum'");
    target.tvNum = finder.castView(view, R.id.tv_num, "field 'tvNum'");
  }

  @Override public void unbind(T target) {
    target.ivSubject = null;
    target.tvName = null;
    target.tvNum = null;
  }
}
