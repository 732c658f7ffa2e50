/*
 * Shows the result of a WeChat payment. The WeChat API is created with the app id and handed the
 * launching intent, which reports back through onResp. On success the screen opens
 * PayOrderActivity with type 1 and closes; on failure or cancel it shows a message, and the back
 * icon closes the screen. onNewIntent passes a later intent through the same handler.
 */
package com.oblalix.knowledge.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.oblalix.knowledge.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.ui.activity.BaseActivity;
import com.dorridor.knowledgehelper.ui.activity.PayOrderActivity;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler,View.OnClickListener{
	@Bind(R.id.iv_back)
	ImageView ivBack;

    @Bind(R.id.tv_result)
	TextView tvResult;

    private IWXAPI api;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		// Views must be bound before handleIntent runs, because handleIntent can lead to onResp,
		// which writes to tvResult.
		ButterKnife.bind(this);
    	api = WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID);
        api.handleIntent(getIntent(), this);
        ivBack.setOnClickListener(this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        // Captured as final so the Runnables below can use it.
        final String msg = resp.errStr;
		// 5: 微信支付回调
		if (resp.getType() == 5) {
			// Any error code other than 0, -1 or -2 leaves the screen unchanged.
			if (resp.errCode == 0){//支付成功
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tvResult.setText("支付完成...");
						Intent intent = new Intent(WXPayEntryActivity.this, PayOrderActivity.class);
						intent.putExtra("type", 1);
						startActivity(intent);
						finish();
					}
				});
			}
			else if (resp.errCode == -1){//支付失败
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tvResult.setText("支付失败" + msg);
					}
				});
			}
			else if (resp.errCode == -2){//用户取消
				runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvResult.setText("你已取消支付操作！");
                    }
                });
			}
		}
	}

	@Override
	protected boolean toggleOverridePendingTransition() {
		return false;
	}

	@Override
	protected Constant.TransitionMode getOverridePendingTransitionMode() {
		return null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes getIntent return this newest intent instead of the one that launched the
		// activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
		}
	}
}
