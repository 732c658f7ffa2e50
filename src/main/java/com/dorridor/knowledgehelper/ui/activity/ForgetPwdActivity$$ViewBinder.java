/*
 * Looks up ForgetPwdActivity's six views by id and casts each to its field's type: the back arrow,
 * the phone, code and password fields, and the get-code and submit buttons. Because every lookup
 * uses findRequiredView, an id missing from the layout makes bind fail rather than leave a field
 * null. unbind nulls all six references.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dorridor.knowledgehelper.R;

public class ForgetPwdActivity$$ViewBinder<T extends ForgetPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.et_username, "field 'etUsername'");
    target.etUsername = finder.castView(view, R.id.et_username, "field 'etUsername'");
    view = finder.findRequiredView(source, R.id.et_verify_code, "field 'etVerifyCode'");
    target.etVerifyCode = finder.castView(view, R.id.et_verify_code, "field 'etVerifyCode'");
    view = finder.findRequiredView(source, R.id.btn_get_verify, "field 'btnGetVerify'");
    target.btnGetVerify = finder.castView(view, R.id.btn_get_verify, "field 'btnGetVerify'");
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'etPwd'");
    target.etPwd = finder.castView(view, R.id.et_pwd, "field 'etPwd'");
    // The submit button is bound to the btnRegister field, but in the activity its click triggers
    // resetPassword.
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister'");
    target.btnRegister = finder.castView(view, R.id.btn_register, "field 'btnRegister'");
  }

  /**
   * Clears every bound view so the activity keeps no references to them after unbind.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.etUsername = null;
    target.etVerifyCode = null;
    target.btnGetVerify = null;
    target.etPwd = null;
    target.btnRegister = null;
  }
}
