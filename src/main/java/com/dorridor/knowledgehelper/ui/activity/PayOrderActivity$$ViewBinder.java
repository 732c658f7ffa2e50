/*
 * Copies seven views found in a source into the matching fields of a PayOrderActivity, and clears
 * those fields again on unbind. bind must run before the activity reads any of these fields, and
 * after unbind they are null.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dorridor.knowledgehelper.R;

public class PayOrderActivity$$ViewBinder<T extends com.dorridor.knowledgehelper.ui.activity.PayOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_buy_num, "field 'tvBuyNum'");
    target.tvBuyNum = finder.castView(view, R.id.tv_buy_num, "field 'tvBuyNum'");
    view = finder.findRequiredView(source, R.id.tv_pay_num, "field 'tvPayNum'");
    target.tvPayNum = finder.castView(view, R.id.tv_pay_num, "field 'tvPayNum'");
    view = finder.findRequiredView(source, R.id.btn_webchat, "field 'btnWebchat'");
    target.btnWebchat = finder.castView(view, R.id.btn_webchat, "field 'btnWebchat'");
    view = finder.findRequiredView(source, R.id.btn_alipay, "field 'btnZhifubao'");
    target.btnZhifubao = finder.castView(view, R.id.btn_alipay, "field 'btnZhifubao'");
    view = finder.findRequiredView(source, R.id.btn_exchange, "field 'btnExchange'");
    target.btnExchange = finder.castView(view, R.id.btn_exchange, "field 'btnExchange'");
    view = finder.findRequiredView(source, R.id.btn_pay, "field 'btnPay'");
    target.btnPay = finder.castView(view, R.id.btn_pay, "field 'btnPay'");
  }

  @Override
  public void unbind(T target) {
    target.ivBack = null;
    target.tvBuyNum = null;
    target.tvPayNum = null;
    target.btnWebchat = null;
    target.btnZhifubao = null;
    target.btnExchange = null;
    target.btnPay = null;
  }
}
