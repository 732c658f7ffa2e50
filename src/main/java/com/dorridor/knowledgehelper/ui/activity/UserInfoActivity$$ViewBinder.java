package com.dorridor.knowledgehelper.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.ui.NetworkImageView;
import com.dorridor.knowledgehelper.R;

public class UserInfoActivity$$ViewBinder<T extends com.dorridor.knowledgehelper.ui.activity.UserInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = (ImageView) finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = (View) finder.findRequiredView(source, R.id.tv_choose, "field 'tvChoose'");
    target.tvChoose = (TextView) finder.castView(view, R.id.tv_choose, "field 'tvChoose'");
    view = (View) finder.findRequiredView(source, R.id.rly_title, "field 'rlyTitle'");
    target.rlyTitle = (RelativeLayout) finder.castView(view, R.id.rly_title, "field 'rlyTitle'");
    view = (View) finder.findRequiredView(source, R.id.iv_net_avatar, "field 'ivNetAvatar'");
    target.ivNetAvatar = (NetworkImageView) finder.castView(view, R.id.iv_net_avatar, "field 'ivNetAvatar'");
    view = (View) finder.findRequiredView(source, R.id.iv_arrow, "field 'ivArrow'");
    target.ivArrow = (ImageView) finder.castView(view, R.id.iv_arrow, "field 'ivArrow'");
    view = (View) finder.findRequiredView(source, R.id.rly_avatar, "field 'rlyAvatar'");
    target.rlyAvatar = (RelativeLayout) finder.castView(view, R.id.rly_avatar, "field 'rlyAvatar'");
    view = (View) finder.findRequiredView(source, R.id.iv_arrow1, "field 'ivArrow1'");
    target.ivArrow1 = (ImageView) finder.castView(view, R.id.iv_arrow1, "field 'ivArrow1'");
    view = (View) finder.findRequiredView(source, R.id.rly_phone, "field 'rlyPhone'");
    target.rlyPhone = (RelativeLayout) finder.castView(view, R.id.rly_phone, "field 'rlyPhone'");
    view = (View) finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = (TextView) finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    view = (View) finder.findRequiredView(source, R.id.tv_study_num, "field 'tvStudyNum'");
    target.tvStudyNum = (TextView) finder.castView(view, R.id.tv_study_num, "field 'tvStudyNum'");
    view = (View) finder.findRequiredView(source, R.id.tv_grade, "field 'tvGrade'");
    target.tvGrade = (TextView) finder.castView(view, R.id.tv_grade, "field 'tvGrade'");
    view = (View) finder.findRequiredView(source, R.id.tv_subject, "field 'tvSubject'");
    target.tvSubject = (TextView) finder.castView(view, R.id.tv_subject, "field 'tvSubject'");
    view = (View) finder.findRequiredView(source, R.id.tv_teacher, "field 'tvTeacher'");
    target.tvTeacher = (TextView) finder.castView(view, R.id.tv_teacher, "field 'tvTeacher'");
    view = (View) finder.findRequiredView(source, R.id.tv_teacher_phone, "field 'tvTeacherPhone'");
    target.tvTeacherPhone = (TextView) finder.castView(view, R.id.tv_teacher_phone, "field 'tvTeacherPhone'");
    view = (View) finder.findRequiredView(source, R.id.tv_school_address, "field 'tvSchoolAddress'");
    target.tvSchoolAddress = (TextView) finder.castView(view, R.id.tv_school_address, "field 'tvSchoolAddress'");
    view = (View) finder.findRequiredView(source, R.id.tv_class_address, "field 'tvClassAddress'");
    target.tvClassAddress = (TextView) finder.castView(view, R.id.tv_class_address, "field 'tvClassAddress'");
    view = (View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = (TextView) finder.castView(view, R.id.tv_name, "field 'tvName'");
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
