/*
 * Fills the six @Bind fields of LoginActivity from the inflated layout when ButterKnife.bind runs,
 * and sets them back to null on unbind.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorridor.knowledgehelper.R;

public class LoginActivity$$ViewBinder<T extends com.dorridor.knowledgehelper.ui.activity.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is looked up as required and then cast to the field's declared type. A missing id
    // or a view of the wrong class fails here, and the quoted field name appears in the message.
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon'");
    target.ivIcon = finder.castView(view, R.id.iv_icon, "field 'ivIcon'");
    view = finder.findRequiredView(source, R.id.et_username, "field 'etUsername'");
    target.etUsername = finder.castView(view, R.id.et_username, "field 'etUsername'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    view = finder.findRequiredView(source, R.id.tv_forget_pwd, "field 'tvForgetPwd'");
    target.tvForgetPwd = finder.castView(view, R.id.tv_forget_pwd, "field 'tvForgetPwd'");
    view = finder.findRequiredView(source, R.id.tv_go_register, "field 'tvGoRegister'");
    target.tvGoRegister = finder.castView(view, R.id.tv_go_register, "field 'tvGoRegister'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every field releases the views once the target is unbound, so the fields must not
    // be used after this.
    target.ivIcon = null;
    target.etUsername = null;
    target.etPassword = null;
    target.btnLogin = null;
    target.tvForgetPwd = null;
    target.tvGoRegister = null;
  }
}
