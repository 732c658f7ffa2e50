/*
 * Copies the eight views of one example row into an ExampleAdapter.ExampleViewHolder and clears
 * them again. bind finds each view by its resource id in source and casts it to the type of its
 * field. unbind sets the same eight fields back to null, so a field added to or removed from the
 * holder must be changed in both methods.
 */
package com.dorridor.knowledgehelper.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.ui.NetworkImageView;
import com.dorridor.knowledgehelper.R;

/**
 * The bound on T lets this binder serve ExampleViewHolder and any subclass of it.
 */
public class ExampleAdapter$ExampleViewHolder$$ViewBinder<T extends ExampleAdapter.ExampleViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so binding fails with the quoted field name when item_example lacks
   * the id or holds a view of another type; a view removed from the layout must also leave this
   * list and the holder.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_example_name, "field 'tvExampleName'");
    target.tvExampleName = finder.castView(view, R.id.tv_example_name, "field 'tvExampleName'");
    view = finder.findRequiredView(source, R.id.btn_collect, "field 'btnCollect'");
    target.btnCollect = finder.castView(view, R.id.btn_collect, "field 'btnCollect'");
    view = finder.findRequiredView(source, R.id.iv_example_content, "field 'ivExampleContent'");
    target.ivExampleContent = finder.castView(view, R.id.iv_example_content, "field 'ivExampleContent'");
    view = finder.findRequiredView(source, R.id.btn_show_answer, "field 'btnShowAnswer'");
    target.btnShowAnswer = finder.castView(view, R.id.btn_show_answer, "field 'btnShowAnswer'");
    view = finder.findRequiredView(source, R.id.btn_play_video, "field 'btnPlayVideo'");
    target.btnPlayVideo = finder.castView(view, R.id.btn_play_video, "field 'btnPlayVideo'");
    view = finder.findRequiredView(source, R.id.ly_btn, "field 'lyBtn'");
    target.lyBtn = finder.castView(view, R.id.ly_btn, "field 'lyBtn'");
    view = finder.findRequiredView(source, R.id.iv_example_answer, "field 'ivExampleAnswer'");
    target.ivExampleAnswer = finder.castView(view, R.id.iv_example_answer, "field 'ivExampleAnswer'");
    view = finder.findRequiredView(source, R.id.ly_answer, "field 'lyAnswer'");
    target.lyAnswer = finder.castView(view, R.id.ly_answer, "field 'lyAnswer'");
  }

  /**
   * Clears every field that bind filled, so the holder no longer refers to the row's views.
   */
  @Override public void unbind(T target) {
    target.tvExampleName = null;
    target.btnCollect = null;
    target.ivExampleContent = null;
    target.btnShowAnswer = null;
    target.btnPlayVideo = null;
    target.lyBtn = null;
    target.ivExampleAnswer = null;
    target.lyAnswer = null;
  }
}
