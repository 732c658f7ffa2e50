/*
 * Binds a UserInfoActivity's view fields to the views in a layout by resource id, and clears them
 * again. bind looks up each of the 17 ids in source, casts the result to the matching field's type
 * and stores it on target. unbind sets the same 17 fields back to null, so it belongs after bind,
 * once the views are no longer used.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dorridor.knowledgehelper.R;

public class UserInfoActivity$$ViewBinder<T extends com.dorridor.knowledgehelper.ui.activity.UserInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup; each value is consumed by the cast on the
    // following line before it is overwritten.
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    // castView converts the found view to the declared field type (ImageView here). A view of an
    // incompatible class fails at this point, again reported with the field description.
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_choose, "field 'tvChoose'");
    target.tvChoose = finder.castView(view, R.id.tv_choose, "field 'tvChoose'");
    view = finder.findRequiredView(source, R.id.rly_title, "field 'rlyTitle'");
    target.rlyTitle = finder.castView(view, R.id.rly_title, "field 'rlyTitle'");
    view = finder.findRequiredView(source, R.id.iv_net_avatar, "field 'ivNetAvatar'");
    // The same pattern yields a NetworkImageView here, which the activity later loads an avatar
    // URL into.
    target.ivNetAvatar = finder.castView(view, R.id.iv_net_avatar, "field 'ivNetAvatar'");
    view = finder.findRequiredView(source, R.id.iv_arrow, "field 'ivArrow'");
    target.ivArrow = finder.castView(view, R.id.iv_arrow, "field 'ivArrow'");
    view = finder.findRequiredView(source, R.id.rly_avatar, "field 'rlyAvatar'");
    target.rlyAvatar = finder.castView(view, R.id.rly_avatar, "field 'rlyAvatar'");
    view = finder.findRequiredView(source, R.id.iv_arrow1, "field 'ivArrow1'");
    target.ivArrow1 = finder.castView(view, R.id.iv_arrow1, "field 'ivArrow1'");
    view = finder.findRequiredView(source, R.id.rly_phone, "field 'rlyPhone'");
    target.rlyPhone = finder.castView(view, R.id.rly_phone, "field 'rlyPhone'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.tv_study_num, "field 'tvStudyNum'");
    target.tvStudyNum = finder.castView(view, R.id.tv_study_num, "field 'tvStudyNum'");
    view = finder.findRequiredView(source, R.id.tv_grade, "field 'tvGrade'");
    target.tvGrade = finder.castView(view, R.id.tv_grade, "field 'tvGrade'");
    view = finder.findRequiredView(source, R.id.tv_subject, "field 'tvSubject'");
    target.tvSubject = finder.castView(view, R.id.tv_subject, "field 'tvSubject'");
    view = finder.findRequiredView(source, R.id.tv_teacher, "field 'tvTeacher'");
    target.tvTeacher = finder.castView(view, R.id.tv_teacher, "field 'tvTeacher'");
    view = finder.findRequiredView(source, R.id.tv_teacher_phone, "field 'tvTeacherPhone'");
    target.tvTeacherPhone = finder.castView(view, R.id.tv_teacher_phone, "field 'tvTeacherPhone'");
    view = finder.findRequiredView(source, R.id.tv_school_address, "field 'tvSchoolAddress'");
    target.tvSchoolAddress = finder.castView(view, R.id.tv_school_address, "field 'tvSchoolAddress'");
    view = finder.findRequiredView(source, R.id.tv_class_address, "field 'tvClassAddress'");
    target.tvClassAddress = finder.castView(view, R.id.tv_class_address, "field 'tvClassAddress'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
  }

  @Override
  public void unbind(T target) {
    target.ivBack = null;
    target.tvChoose = null;
    target.rlyTitle = null;
    target.ivNetAvatar = null;
    target.ivArrow = null;
    target.rlyAvatar = null;
    target.ivArrow1 = null;
    target.rlyPhone = null;
    target.tvAddress = null;
    target.tvStudyNum = null;
    target.tvGrade = null;
    target.tvSubject = null;
    target.tvTeacher = null;
    target.tvTeacherPhone = null;
    target.tvSchoolAddress = null;
    target.tvClassAddress = null;
    target.tvName = null;
  }
}
