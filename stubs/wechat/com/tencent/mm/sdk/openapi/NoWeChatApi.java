// Stand-in for the WeChat SDK's IWXAPI implementation, written from how this app calls it.
// There is no WeChat app here, so it can only answer that a payment did not complete.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * sendReq of a payment (type 5) answers as WeChat does for a payment that was not completed: it
 * starts the calling app's activity whose class name ends with ".wxapi.WXPayEntryActivity",
 * marking the intent as a payment answer (type 5). handleIntent turns such an intent into a
 * PayResp with errCode -1 and errStr "未完成支付". There is no way to make it answer "paid".
 */
class NoWeChatApi implements IWXAPI {

    static final String EXTRA_TYPE = "_wxapi_command_type";

    private static final int TYPE_PAY = 5;
    private static final int ERR_NOT_PAID = -1;
    private static final String NOT_PAID_TEXT = "未完成支付";

    private final Context mContext;

    NoWeChatApi(Context context) {
        mContext = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || req.getType() != TYPE_PAY) {
            return false;
        }
        String entry = findPayEntryActivity();
        if (entry == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(mContext.getPackageName(), entry);
        intent.putExtra(EXTRA_TYPE, TYPE_PAY);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || intent.getIntExtra(EXTRA_TYPE, 0) != TYPE_PAY) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = ERR_NOT_PAID;
        resp.errStr = NOT_PAID_TEXT;
        handler.onResp(resp);
        return true;
    }

    private String findPayEntryActivity() {
        try {
            PackageInfo info = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    if (activity.name != null && activity.name.endsWith(".wxapi.WXPayEntryActivity")) {
                        return activity.name;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not found: nothing to answer to
        }
        return null;
    }
}
