/*
 * Attaches StudyActivity's back button, its four count labels and its LineChart to their views by
 * id, and detaches all six on unbind.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.dorridor.knowledgehelper.R;

public class StudyActivity$$ViewBinder<T extends StudyActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in field order, and each is followed by a cast to the field's declared type, so an
   * id bound to a view of another type fails at the cast rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_zhangjie_count, "field 'tvZhangjieCount'");
    target.tvZhangjieCount = finder.castView(view, R.id.tv_zhangjie_count, "field 'tvZhangjieCount'");
    view = finder.findRequiredView(source, R.id.tv_liti_count, "field 'tvLitiCount'");
    target.tvLitiCount = finder.castView(view, R.id.tv_liti_count, "field 'tvLitiCount'");
    view = finder.findRequiredView(source, R.id.tv_xiti_count, "field 'tvXitiCount'");
    target.tvXitiCount = finder.castView(view, R.id.tv_xiti_count, "field 'tvXitiCount'");
    view = finder.findRequiredView(source, R.id.tv_cuowu_count, "field 'tvCuowuCount'");
    target.tvCuowuCount = finder.castView(view, R.id.tv_cuowu_count, "field 'tvCuowuCount'");
    // chart1 is cast to the charting library's LineChart, so the view with this id in the layout
    // must be of that class.
    view = finder.findRequiredView(source, R.id.chart1, "field 'chart1'");
    target.chart1 = finder.castView(view, R.id.chart1, "field 'chart1'");
  }

  /**
   * Clears the same six fields that bind set.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.tvZhangjieCount = null;
    target.tvLitiCount = null;
    target.tvXitiCount = null;
    target.tvCuowuCount = null;
    target.chart1 = null;
  }
}
