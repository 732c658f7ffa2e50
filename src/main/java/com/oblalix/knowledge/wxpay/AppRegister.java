package com.oblalix.knowledge.wxpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorridor.knowledgehelper.constant.Constant;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信注册
 */
public class AppRegister extends BroadcastReceiver {
    
	@Override
	public void onReceive(Context context, Intent intent) {
    	// 将该app注册到微信
    	IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		// Runs on every broadcast. Same id (Constant.WX_APP_ID) as WXPayEntryActivity and PayOrderActivity.
		api.registerApp(Constant.WX_APP_ID);
	}
}
