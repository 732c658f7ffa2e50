/*
 * Finds each required view of the user screen in the inflated layout and stores it, cast to the
 * field's type, in the matching UserFragment field; unbind later sets the same fields back to
 * null. bind runs once per inflated view, before the fragment touches any of its view fields.
 * unbind must run once that view is gone.
 */
package com.dorridor.knowledgehelper.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.ui.widget.rounding.RoundedNetImageView;

public class UserFragment$$ViewBinder<T extends UserFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The source is the inflated fragment layout. Each id is looked up in that layout and cast in
   * turn, and the quoted field description is what Butter Knife shows in its error if a lookup or
   * cast fails.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required: an id missing from the layout stops binding at that id rather than
    // leaving the field null.
    view = finder.findRequiredView(source, R.id.rly_title, "field 'rlyTitle'");
    target.rlyTitle = finder.castView(view, R.id.rly_title, "field 'rlyTitle'");
    view = finder.findRequiredView(source, R.id.iv_net_avatar, "field 'ivNetAvatar'");
    target.ivNetAvatar = finder.castView(view, R.id.iv_net_avatar, "field 'ivNetAvatar'");
    view = finder.findRequiredView(source, R.id.rly_avatar, "field 'rlyAvatar'");
    target.rlyAvatar = finder.castView(view, R.id.rly_avatar, "field 'rlyAvatar'");
    view = finder.findRequiredView(source, R.id.iv_subject_score, "field 'ivSubjectScore'");
    target.ivSubjectScore = finder.castView(view, R.id.iv_subject_score, "field 'ivSubjectScore'");
    view = finder.findRequiredView(source, R.id.rly_subject_score, "field 'rlySubjectScore'");
    target.rlySubjectScore = finder.castView(view, R.id.rly_subject_score, "field 'rlySubjectScore'");
    view = finder.findRequiredView(source, R.id.iv_average_score, "field 'ivAverageScore'");
    target.ivAverageScore = finder.castView(view, R.id.iv_average_score, "field 'ivAverageScore'");
    view = finder.findRequiredView(source, R.id.rly_average_score, "field 'rlyAverageScore'");
    target.rlyAverageScore = finder.castView(view, R.id.rly_average_score, "field 'rlyAverageScore'");
    view = finder.findRequiredView(source, R.id.iv_study, "field 'ivStudy'");
    target.ivStudy = finder.castView(view, R.id.iv_study, "field 'ivStudy'");
    view = finder.findRequiredView(source, R.id.rly_study, "field 'rlyStudy'");
    target.rlyStudy = finder.castView(view, R.id.rly_study, "field 'rlyStudy'");
    view = finder.findRequiredView(source, R.id.iv_school, "field 'ivSchool'");
    target.ivSchool = finder.castView(view, R.id.iv_school, "field 'ivSchool'");
    view = finder.findRequiredView(source, R.id.rly_school, "field 'rlySchool'");
    target.rlySchool = finder.castView(view, R.id.rly_school, "field 'rlySchool'");
    view = finder.findRequiredView(source, R.id.iv_setting, "field 'ivSetting'");
    target.ivSetting = finder.castView(view, R.id.iv_setting, "field 'ivSetting'");
    view = finder.findRequiredView(source, R.id.rly_setting, "field 'rlySetting'");
    target.rlySetting = finder.castView(view, R.id.rly_setting, "field 'rlySetting'");
    // The name label is the only text view here, while the other fields are row containers and
    // their icons.
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
  }

  /**
   * Clears exactly the fields set in bind, so the fragment keeps no views once its view hierarchy
   * is destroyed.
   */
  @Override public void unbind(T target) {
    target.rlyTitle = null;
    target.ivNetAvatar = null;
    target.rlyAvatar = null;
    target.ivSubjectScore = null;
    target.rlySubjectScore = null;
    target.ivAverageScore = null;
    target.rlyAverageScore = null;
    target.ivStudy = null;
    target.rlyStudy = null;
    target.ivSchool = null;
    target.rlySchool = null;
    target.ivSetting = null;
    target.rlySetting = null;
    target.tvName = null;
  }
}
