/*
 * Binds the five views of ChoseTypeActivity's layout to its fields and clears them again. bind
 * looks up each id with findRequiredView, which fails when the view is missing and names the
 * quoted field in that error, then casts the view to the field's type.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dorridor.knowledgehelper.R;

public class ChoseTypeActivity$$ViewBinder<T extends ChoseTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.btn_studyvideo, "field 'btnStudyvideo'");
    target.btnStudyvideo = finder.castView(view, R.id.btn_studyvideo, "field 'btnStudyvideo'");
    view = finder.findRequiredView(source, R.id.btn_example, "field 'btnExample'");
    target.btnExample = finder.castView(view, R.id.btn_example, "field 'btnExample'");
    view = finder.findRequiredView(source, R.id.btn_exercises, "field 'btnExercises'");
    target.btnExercises = finder.castView(view, R.id.btn_exercises, "field 'btnExercises'");
    view = finder.findRequiredView(source, R.id.btn_exam, "field 'btnExam'");
    target.btnExam = finder.castView(view, R.id.btn_exam, "field 'btnExam'");
  }

  /**
   * Nulls the same five fields that bind filled, so the activity stops holding those views.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.btnStudyvideo = null;
    target.btnExample = null;
    target.btnExercises = null;
    target.btnExam = null;
  }
}
