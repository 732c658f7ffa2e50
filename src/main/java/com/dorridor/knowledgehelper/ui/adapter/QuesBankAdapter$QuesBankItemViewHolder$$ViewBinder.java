/*
 * Wires the seven widget fields of a question-bank row holder to views in the row and clears them
 * again. bind looks up each id in the source through the Finder, which fails when a required view
 * is absent. It then casts the view to the field's declared type. unbind sets the same seven
 * fields back to null so the holder stops referring to the row's views.
 */
package com.dorridor.knowledgehelper.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.ui.NetworkImageView;
import com.dorridor.knowledgehelper.R;

public class QuesBankAdapter$QuesBankItemViewHolder$$ViewBinder<T extends QuesBankAdapter.QuesBankItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description only appears in the Finder's error message, naming the holder
    // field whose id could not be found or cast.
    view = finder.findRequiredView(source, R.id.tv_example_name, "field 'tvQuesBankItemName'");
    target.tvQuesBankItemName = finder.<TextView>castView(view, R.id.tv_example_name, "field 'tvQuesBankItemName'");
    view = finder.findRequiredView(source, R.id.iv_example_content, "field 'ivQuesBankItemContent'");
    target.ivQuesBankItemContent = finder.<NetworkImageView>castView(view, R.id.iv_example_content, "field 'ivQuesBankItemContent'");
    view = finder.findRequiredView(source, R.id.btn_show_answer, "field 'btnShowAnswer'");
    target.btnShowAnswer = finder.<Button>castView(view, R.id.btn_show_answer, "field 'btnShowAnswer'");
    view = finder.findRequiredView(source, R.id.btn_play_video, "field 'btnPlayVideo'");
    target.btnPlayVideo = finder.<Button>castView(view, R.id.btn_play_video, "field 'btnPlayVideo'");
    view = finder.findRequiredView(source, R.id.ly_btn, "field 'lyBtn'");
    target.lyBtn = finder.<LinearLayout>castView(view, R.id.ly_btn, "field 'lyBtn'");
    view = finder.findRequiredView(source, R.id.iv_example_answer, "field 'ivQuesBankItemAnswer'");
    target.ivQuesBankItemAnswer = finder.<NetworkImageView>castView(view, R.id.iv_example_answer, "field 'ivQuesBankItemAnswer'");
    view = finder.findRequiredView(source, R.id.ly_answer, "field 'lyAnswer'");
    target.lyAnswer = finder.<LinearLayout>castView(view, R.id.ly_answer, "field 'lyAnswer'");
  }

  /**
   * This must cover exactly the fields that bind assigns. A field left out here would keep its
   * view reachable after unbind.
   */
  @Override public void unbind(T target) {
    target.tvQuesBankItemName = null;
    target.ivQuesBankItemContent = null;
    target.btnShowAnswer = null;
    target.btnPlayVideo = null;
    target.lyBtn = null;
    target.ivQuesBankItemAnswer = null;
    target.lyAnswer = null;
  }
}
