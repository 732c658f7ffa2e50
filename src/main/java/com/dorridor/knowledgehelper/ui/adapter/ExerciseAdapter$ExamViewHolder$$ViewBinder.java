/*
 * Copies the nine views of one exercise row into an ExerciseAdapter.ExamViewHolder and clears them
 * again. bind finds each view by its id in source and casts it to the type of its field. unbind
 * sets the same nine fields back to null, so a field added to or removed from the holder must be
 * changed in both methods.
 */
package com.dorridor.knowledgehelper.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.ui.NetworkImageView;
import com.dorridor.knowledgehelper.R;

public class ExerciseAdapter$ExamViewHolder$$ViewBinder<T extends ExerciseAdapter.ExamViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so binding fails with the quoted field name when item_exercise lacks
   * the id or holds a view of another type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_exam_name, "field 'tvExamName'");
    target.tvExamName = finder.castView(view, R.id.tv_exam_name, "field 'tvExamName'");
    // The score view is the one field this row has beyond the example row's set; convert writes
    // the score text into it.
    view = finder.findRequiredView(source, R.id.tv_score, "field 'tvScore'");
    target.tvScore = finder.castView(view, R.id.tv_score, "field 'tvScore'");
    view = finder.findRequiredView(source, R.id.btn_collect, "field 'btnCollect'");
    target.btnCollect = finder.castView(view, R.id.btn_collect, "field 'btnCollect'");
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
   * Clears every field that bind filled, so the holder no longer refers to the row's views.
   */
  @Override public void unbind(T target) {
    target.tvExamName = null;
    target.tvScore = null;
    target.btnCollect = null;
    target.ivExamContent = null;
    target.btnShowAnswer = null;
    target.btnPlayVideo = null;
    target.lyBtn = null;
    target.ivExamAnswer = null;
    target.lyAnswer = null;
  }
}
