/*
 * Binds the nine views of an ExamAdapter row to the holder's fields by view id and nulls them all
 * on unbind. It is the code that fills the @Bind fields when ButterKnife.bind runs in the holder's
 * constructor.
 */
package com.dorridor.knowledgehelper.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.ui.NetworkImageView;
import com.dorridor.knowledgehelper.R;

public class ExamAdapter$ExamViewHolder$$ViewBinder<T extends ExamAdapter.ExamViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * For each field it finds the required view in source, then casts it to the field's declared
   * type; the quoted text names the field in the error raised when an id is absent.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_exam_name, "field 'tvExamName'");
    target.tvExamName = finder.castView(view, R.id.tv_exam_name, "field 'tvExamName'");
    view = finder.findRequiredView(source, R.id.tv_score, "field 'tvScore'");
    target.tvScore = finder.castView(view, R.id.tv_score, "field 'tvScore'");
    view = finder.findRequiredView(source, R.id.ly_title, "field 'lyTitle'");
    target.lyTitle = finder.castView(view, R.id.ly_title, "field 'lyTitle'");
    view = finder.findRequiredView(source, R.id.iv_exam_content, "field 'ivExamContent'");
    target.ivExamContent = finder.castView(view, R.id.iv_exam_content, "field 'ivExamContent'");
    view = finder.findRequiredView(source, R.id.btn_show_answer, "field 'btnShowAnswer'");
    target.btnShowAnswer = finder.castView(view, R.id.btn_show_answer, "field 'btnShowAnswer'");
    view = finder.findRequiredView(source, R.id.btn_play_video, "field 'btnPlayVideo'");
    target.btnPlayVideo = finder.castView(view, R.id.btn_play_video, "field 'btnPlayVideo'");
    view = finder.findRequiredView(source, R.id.ly_btn, "field 'lyBtn'");
    target.lyBtn = finder.castView(view, R.id.ly_btn, "field 'lyBtn'");
    view = finder.findRequiredView(source, R.id.iv_exam_answer, "field 'ivExamAnswer'");
    target.ivExamAnswer = finder.castView(view, R.id.iv_exam_answer, "field 'ivExamAnswer'");
    view = finder.findRequiredView(source, R.id.ly_answer, "field 'lyAnswer'");
    target.lyAnswer = finder.castView(view, R.id.ly_answer, "field 'lyAnswer'");
  }

  /**
   * Clears each of the nine fields so the holder no longer references the row's views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.tvExamName = null;
    target.tvScore = null;
    target.lyTitle = null;
    target.ivExamContent = null;
    target.btnShowAnswer = null;
    target.btnPlayVideo = null;
    target.lyBtn = null;
    target.ivExamAnswer = null;
    target.lyAnswer = null;
  }
}
