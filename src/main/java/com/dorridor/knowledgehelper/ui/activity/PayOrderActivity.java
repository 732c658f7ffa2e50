/*
 * Lets the user pick WeChat or Alipay, pays for the one item passed in the launching intent, then
 * checks the outcome with the server. A pay click starts a two-request chain for the chosen
 * method. First a POST creates an order and stores its id in oid or aliId; then a GET fetches the
 * signing data, which is handed to the WeChat or Alipay SDK. Alipay's result is produced on a
 * worker thread and handled in mHandler, while the WeChat status check runs only from onNewIntent.
 * Both status checks read the stored order id, so they are meaningful only after a successful
 * first request.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.VolleyError;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.BuyItem;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.ui.request.JsonAuthRequest;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;
import com.dorridor.knowledgehelper.util.zhifubao.PayResult;

import java.util.Map;

import org.json.JSONObject;

public class PayOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message.what tag for the Alipay result posted to mHandler; it is the only case handleMessage
     * acts on.
     */
    private static final int SDK_PAY_FLAG = 1;

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_buy_num)
    TextView tvBuyNum;
    @Bind(R.id.tv_pay_num)
    TextView tvPayNum;
    @Bind(R.id.btn_webchat)
    TextView btnWebchat;
    @Bind(R.id.btn_alipay)
    Button btnZhifubao;
    @Bind(R.id.btn_exchange)
    Button btnExchange;
    @Bind(R.id.btn_pay)
    Button btnPay;

    /**
     * Item read from the "buy" extra. When it is null the two labels keep their layout text and
     * itemId keeps its default.
     */
    private BuyItem buyItem;

    //0 微信支付 1支付宝支付
    private int payType = 0;

    /**
     * Stays "0" until getOrderId succeeds; getWXStatus puts whatever it holds into its URL as is.
     */
    private String oid = "0";//微信订单id
    /**
     * Stays "0" until getAiliOrderId succeeds; getAliStatus builds its verify URL from it.
     */
    private String aliId = "0";//阿里订单id

    /**
     * Product id appended to both order-creation URLs; replaced from buyItem in onCreate when one
     * is passed.
     */
    private String itemId = "002";

    /**
     * Views are bound before listeners are set, since the fields are null until ButterKnife.bind
     * runs. WeChat starts selected with payType 0, so a pay click without choosing a method goes
     * to getOrderId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ButterKnife.bind(this);
        ivBack.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        btnExchange.setOnClickListener(this);
        btnZhifubao.setOnClickListener(this);
        btnWebchat.setOnClickListener(this);

        // getParcelable yields null when the extra is missing, which the buyItem check below
        // covers.
        if (getIntent() != null && getIntent().getExtras() != null) {
            buyItem = getIntent().getExtras().getParcelable("buy");
        }

        if (buyItem != null) {
            tvBuyNum.setText(buyItem.getName());
            tvPayNum.setText(buyItem.getPrice());
            itemId = buyItem.getProductId();
        }

        btnWebchat.setSelected(true);
        btnZhifubao.setSelected(false);
        payType = 0;

    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    protected Constant.TransitionMode getOverridePendingTransitionMode() {
        return null;
    }

    /**
     * The two payment buttons flip selection between each other and keep payType in step with it.
     * btn_pay then branches on payType: 0 goes to the WeChat chain and any other value to Alipay.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_webchat:
                btnWebchat.setSelected(true);
                btnZhifubao.setSelected(false);
                payType = 0;
                break;
            case R.id.btn_alipay:
                btnZhifubao.setSelected(true);
                btnWebchat.setSelected(false);
                payType = 1;
                break;
            case R.id.btn_exchange:
                readyGo(ExchangeCodeActivity.class);
                break;
            case R.id.btn_pay:
                if (payType == 0) {
                    getOrderId();
                } else {
                    getAiliOrderId();
                }
                break;
        }
    }

    //第一步 先获取微信订单id
    public void getOrderId() {
        // POSTs to the order URL with itemId appended and no body.
        JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.POST, Constant.getOrderUrl + itemId, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // On code 200 the loading dialog is left open here, because getPayDes dismisses it
                // once the second request answers. One dialog thus covers both requests.
                if (response != null) {
                    int code = response.optInt("code");
                    String msg = response.optString("msg");
                    if (code == 200) {
                        JSONObject object = response.optJSONObject("object");
                        if (object != null) {
                            String id = object.optString("id");
                            // Saved before the second request so getWXStatus can later query this
                            // order.
                            oid = id;
                            getPayDes(id);
                        }
                    } else {
                        dialogDismiss();
                        ToastUtil.showtoast(msg);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogDismiss();
                // NoConnectionError gets the localized no-network text; every other Volley error
                // gets the generic order-error toast.
                if (error instanceof NoConnectionError) {
                    ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                } else {
                    ToastUtil.showtoast("获取订单信息错误");
                }
            }
        });
        // Caching is off so each click sends a fresh order request rather than reusing a stored
        // response.
        jsonAuthRequest.setShouldCache(false);
        // Session credentials are attached only when a user is logged in; otherwise the request
        // goes out without them.
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(), UserManager.ins().loginUser.getToken(), UserManager.ins().loginUser.getSid());
        }
        dialogShow("加载中...");
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, TAG_LOG);
    }

    /**
     * Alipay counterpart of getOrderId, with the order path built from baseUrl. Unlike getOrderId,
     * it dismisses the dialog as soon as any response arrives, and getAliPayDes does not show it
     * again.
     */
    public void getAiliOrderId() {
        JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.POST, Constant.baseUrl + "/pay/ali/order/" + itemId, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialogDismiss();
                if (response != null) {
                    int code = response.optInt("code");
                    String msg = response.optString("msg");
                    if (code == 200) {
                        JSONObject object = response.optJSONObject("object");
                        if (object != null) {
                            String id = object.optString("id");
                            aliId = id;
                            getAliPayDes(id);
                        }
                    } else {
                        ToastUtil.showtoast(msg);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogDismiss();
                if (error instanceof NoConnectionError) {
                    ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                } else {
                    ToastUtil.showtoast("获取订单信息错误");
                }
            }
        });
        jsonAuthRequest.setShouldCache(false);
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(), UserManager.ins().loginUser.getToken(), UserManager.ins().loginUser.getSid());
        }
        dialogShow("加载中...");
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, TAG_LOG);
    }

    //第二步，获取支付相关信息并拉起微信支付
    public void getPayDes(String id) {
        // GETs the unified-order data for the given order id and turns the returned fields into a
        // PayReq for the WeChat SDK.
        JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.GET, Constant.baseUrl + "/pay/wx/unifiedorder/" + id, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // Closes the dialog that getOrderId left open.
                    dialogDismiss();
                    int code = response.optInt("code");
                    String msg = response.optString("msg");
                    if (code == 200) {
                        JSONObject object = response.optJSONObject("object");
                        if (object != null) {
                            String appId = object.optString("appId");
                            String nonceStr = object.optString("nonceStr");
                            String packageName = object.optString("packageName");
                            String partnerId = object.optString("partnerId");
                            String prepayId = object.optString("prepayId");
                            String timestamp = object.optString("timestamp");
                            String sign = object.optString("sign");
                            // A new IWXAPI is created and registered with Constant.WX_APP_ID on
                            // each call, while the request's appId comes from the server response.
                            IWXAPI api = WXAPIFactory.createWXAPI(PayOrderActivity.this, Constant.WX_APP_ID, false);
                            api.registerApp(Constant.WX_APP_ID);
                            PayReq request = new PayReq();
                            request.appId = appId;
                            request.partnerId = partnerId;
                            request.prepayId = prepayId;
                            // The server's packageName maps to PayReq.packageValue and timestamp
                            // maps to timeStamp; the other fields copy across by matching names.
                            request.packageValue = packageName;
                            request.nonceStr = nonceStr;
                            request.timeStamp = timestamp;
                            request.sign = sign;
                            // sendReq only hands the request to WeChat; the payment state is
                            // queried later through getWXStatus when onNewIntent arrives with type
                            // 1.
                            api.sendReq(request);
                        }
                    } else {
                        ToastUtil.showtoast(msg);
                    }
                }
            }
        }, new Response.ErrorListener() {
            // An error here only closes the dialog; no message is shown.
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogDismiss();
            }
        });
        jsonAuthRequest.setShouldCache(false);
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(), UserManager.ins().loginUser.getToken(), UserManager.ins().loginUser.getSid());
        }
        // No dialogShow here, because the dialog shown by getOrderId is still up.
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, TAG_LOG);
    }

    public void getAliPayDes(String id) {
        // Fetches the Alipay order string for id. The top-level "object" is read as a string, not
        // as a JSON object, and is passed unchanged to alipay.
        JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.GET, Constant.baseUrl + "/pay/product/order/" + id + "/info", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    dialogDismiss();
                    int code = response.optInt("code");
                    String msg = response.optString("msg");
                    if (code == 200) {
                        String payInfo = response.optString("object");
                        alipay(payInfo);
                    } else {
                        ToastUtil.showtoast(msg);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogDismiss();
            }
        });
        jsonAuthRequest.setShouldCache(false);
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(), UserManager.ins().loginUser.getToken(), UserManager.ins().loginUser.getSid());
        }
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, TAG_LOG);
    }

    //支付宝支付
    protected void alipay(final String payInfo) {
        // payV2 blocks until the Alipay flow finishes, so it runs on a new thread. The result map
        // is then posted to mHandler, so handling happens on that handler's thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayOrderActivity.this);
                // The second argument asks the SDK to show its loading indicator during payment.
                Map<String, String> result = alipay.payV2(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Sends the result back so toasts and the verify request run off the worker
                // thread.
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built with the no-argument Handler constructor, so it is tied to the Looper of the thread
     * constructing the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The cast matches the Map<String, String> that alipay puts in msg.obj.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    // Example: "9000" leads to getAliStatus, "8000" does nothing at all, and any
                    // other value shows the failure toast.
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”时再向服务端核实订单状态
                    if (TextUtils.equals(resultStatus, "9000")) {
                        getAliStatus();
                    } else {
                        // “8000”以外的状态提示支付失败
                        if (!TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.showtoast("支付失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    //获取微信订单支付的状态
    public void getWXStatus() {
        // GETs the refresh-state URL for the id in oid; with no prior successful getOrderId that
        // id is "0".
        JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.GET, Constant.baseUrl + "/pay/wx/refreshState/" + oid, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialogDismiss();
                if (response != null) {
                    int code = response.optInt("code");
                    String msg = response.optString("msg");
                    if (code == 200) {
                        JSONObject object = response.optJSONObject("object");
                        if (object != null) {
                            String id = object.optString("id");
                            // state picks the toast, and only 2 also finishes the activity. A
                            // value outside 0 to 2, including a missing state read as 0 by optInt,
                            // falls to the first case or shows nothing.
                            int state = object.optInt("state");
                            switch (state) {
                                case 0://支付出现问题
                                    ToastUtil.showtoast("支付出现问题");
                                    break;
                                case 1://支付中...
                                    ToastUtil.showtoast("支付中...");
                                    break;
                                case 2://支付成功
                                    ToastUtil.showtoast("支付成功");
                                    finish();
                                    break;
                            }
                        }
                    } else {
                        ToastUtil.showtoast(msg);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogDismiss();
                ToastUtil.showtoast("获取订单信息错误");
            }
        });
        jsonAuthRequest.setShouldCache(false);
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(), UserManager.ins().loginUser.getToken(), UserManager.ins().loginUser.getSid());
        }
        dialogShow("获取支付结果中...");
        // Queued under the tag "getWXStatus" rather than TAG_LOG.
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, "getWXStatus");
    }

    //获取阿里支付的状态
    public void getAliStatus() {
        // Mirrors getWXStatus but queries the verify URL built from aliId. It is reached both from
        // mHandler after a "9000" result and from onNewIntent with type 2.
        JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.GET, Constant.baseUrl + "/pay/ali/order/" + aliId + "/verify", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialogDismiss();
                if (response != null) {
                    int code = response.optInt("code");
                    String msg = response.optString("msg");
                    if (code == 200) {
                        JSONObject object = response.optJSONObject("object");
                        if (object != null) {
                            int state = object.optInt("state");
                            switch (state) {
                                case 0://支付出现问题
                                    ToastUtil.showtoast("支付出现问题");
                                    break;
                                case 1://支付中...
                                    ToastUtil.showtoast("支付中...");
                                    break;
                                case 2://支付成功
                                    ToastUtil.showtoast("支付成功");
                                    finish();
                                    break;
                            }
                        }
                    } else {
                        ToastUtil.showtoast(msg);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogDismiss();
                if (error instanceof NoConnectionError) {
                    ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                } else {
                    ToastUtil.showtoast("获取订单信息错误");
                }
            }
        });
        jsonAuthRequest.setShouldCache(false);
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(), UserManager.ins().loginUser.getToken(), UserManager.ins().loginUser.getSid());
        }
        dialogShow("获取支付结果中...");
        // Shares the "getWXStatus" tag with the WeChat check.
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, "getWXStatus");
    }

    //type 1 查询微信支付状态，2 查询支付宝支付状态
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra reads as 0, which starts neither check.
        int type = intent.getIntExtra("type", 0);
        if (type == 1) {
            getWXStatus();
        } else if (type == 2) {
            getAliStatus();
        }
    }
}
