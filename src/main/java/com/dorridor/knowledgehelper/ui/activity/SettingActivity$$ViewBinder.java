/*
 * Wires SettingActivity's eight annotated view fields to views found by id in the bound layout,
 * and clears them again on unbind. bind does a lookup and then a cast for each field, in
 * declaration order. unbind sets the same eight fields back to null, so the activity keeps no view
 * references after it is unbound.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorridor.knowledgehelper.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an error naming the field when the id is missing from the layout, so
    // binding stops at the first missing view rather than leaving a null field behind.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_choose, "field 'tvChoose'");
    target.tvChoose = finder.castView(view, R.id.tv_choose, "field 'tvChoose'");
    view = finder.findRequiredView(source, R.id.rly_title, "field 'rlyTitle'");
    target.rlyTitle = finder.castView(view, R.id.rly_title, "field 'rlyTitle'");
    view = finder.findRequiredView(source, R.id.rly_set_textbook, "field 'rlySetTextbook'");
    target.rlySetTextbook = finder.castView(view, R.id.rly_set_textbook, "field 'rlySetTextbook'");
    view = finder.findRequiredView(source, R.id.rly_set_about, "field 'rlySetAbout'");
    target.rlySetAbout = finder.castView(view, R.id.rly_set_about, "field 'rlySetAbout'");
    view = finder.findRequiredView(source, R.id.tv_size, "field 'tvSize'");
    target.tvSize = finder.castView(view, R.id.tv_size, "field 'tvSize'");
    view = finder.findRequiredView(source, R.id.rly_clean_size, "field 'rlyCleanSize'");
    target.rlyCleanSize = finder.castView(view, R.id.rly_clean_size, "field 'rlyCleanSize'");
    view = finder.findRequiredView(source, R.id.btn_logout, "field 'btnLogout'");
    target.btnLogout = finder.castView(view, R.id.btn_logout, "field 'btnLogout'");
  }

  /**
   * This must cover every field that bind sets; a field left out here would keep its view alive
   * after unbind.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.tvChoose = null;
    target.rlyTitle = null;
    target.rlySetTextbook = null;
    target.rlySetAbout = null;
    target.tvSize = null;
    target.rlyCleanSize = null;
    target.btnLogout = null;
  }
}
