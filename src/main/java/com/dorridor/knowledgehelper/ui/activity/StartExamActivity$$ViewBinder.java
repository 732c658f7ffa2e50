/*
 * Binds StartExamActivity's four view fields by id, with one lookup and one cast per field, and
 * nulls them all on unbind.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorridor.knowledgehelper.R;

public class StartExamActivity$$ViewBinder<T extends StartExamActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView throws, naming the field, when its id is missing, so the layout must
   * contain all four ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_exam_name, "field 'tvExamName'");
    target.tvExamName = finder.castView(view, R.id.tv_exam_name, "field 'tvExamName'");
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tvDesc'");
    target.tvDesc = finder.castView(view, R.id.tv_desc, "field 'tvDesc'");
    view = finder.findRequiredView(source, R.id.btn_start_exam, "field 'btnStartExam'");
    target.btnStartExam = finder.castView(view, R.id.btn_start_exam, "field 'btnStartExam'");
  }

  /**
   * Nulls exactly the four fields that bind assigns, so the activity drops its view references.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.tvExamName = null;
    target.tvDesc = null;
    target.btnStartExam = null;
  }
}
