/*
 * Binds MainFragment's five view fields to views in the given source by resource id, and clears
 * them again on unbind.
 */
package com.dorridor.knowledgehelper.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorridor.knowledgehelper.R;

public class MainFragment$$ViewBinder<T extends MainFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is looked up as a required view and then cast to its field type; a missing view
   * fails the bind, and the quoted field name is used in the error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_scan, "field 'ivScan'");
    target.ivScan = finder.castView(view, R.id.iv_scan, "field 'ivScan'");
    view = finder.findRequiredView(source, R.id.tv_choose, "field 'tvChoose'");
    target.tvChoose = finder.castView(view, R.id.tv_choose, "field 'tvChoose'");
    view = finder.findRequiredView(source, R.id.iv_search, "field 'ivSearch'");
    target.ivSearch = finder.castView(view, R.id.iv_search, "field 'ivSearch'");
    view = finder.findRequiredView(source, R.id.rly_title, "field 'rlyTitle'");
    target.rlyTitle = finder.castView(view, R.id.rly_title, "field 'rlyTitle'");
    view = finder.findRequiredView(source, R.id.chapter_list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.chapter_list, "field 'mRecyclerView'");
  }

  /**
   * Reached through ButterKnife.unbind in onDestroyView; nulling the fields drops the references
   * to the destroyed view hierarchy.
   */
  @Override public void unbind(final T target) {
    target.ivScan = null;
    target.tvChoose = null;
    target.ivSearch = null;
    target.rlyTitle = null;
    target.mRecyclerView = null;
  }
}
