/*
 * Runs the phone sign-up screen: the user enters a mobile number, asks for an SMS code, then
 * submits that code with a password. Both actions check the number through UserManager, show a
 * progress dialog and put a Volley JSON request on the shared queue; either callback dismisses the
 * dialog. A successful code request disables the code button and starts a one-second Timer task.
 * Each tick posts the daemon runnable to the UI thread, which counts the button label down through
 * mCount and re-enables the button at zero. A successful registration loads the returned user into
 * UserManager and opens the textbook screen, and onDestroy stops the timer.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.log.DLOG;
import com.android.volley.request.JsonObjectRequest;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.ResultCode;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.constant.UMConstant;
import com.dorridor.knowledgehelper.constant.UMEvent;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.util.MD5Util;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {


    //注册
    @Bind(R.id.iv_back)
    ImageView ivBack;

    @Bind(R.id.et_username)
    EditText etUsername;

    @Bind(R.id.et_verify_code)
    EditText etVerifyCode;

    @Bind(R.id.btn_get_verify)
    Button btnGetVerify;

    @Bind(R.id.et_pwd)
    EditText etPwd;

    @Bind(R.id.btn_register)
    Button btnRegister;

    /**
     * 验证码按钮时间计数
     */
    protected int mCount = 60;
    /**
     * Holds the current countdown task. It is replaced on each successful code request and
     * cancelled by the daemon when the count runs out, or in onDestroy.
     */
    TimerTask task;
    /**
     * One Timer serves every countdown, because the daemon cancels only the task and not the
     * timer.
     */
    private java.util.Timer timer = new Timer();
    //验证码按钮冻结时间管理线程
    private Runnable daemon = new Runnable() {
        @Override
        public void run() {
            // Runs on the UI thread once per second, and the count only moves while the button is
            // disabled. Starting from 60, the label shows (60) down to (1), lowering mCount after
            // each display, so the 61st tick finds mCount at 0 and restores the button.
            if (!btnGetVerify.isEnabled()) {
                if (mCount <= 0) {
                    //取消禁用
                    btnGetVerify.setEnabled(true);
                    btnGetVerify.setTextColor(0xFF48C000);
                    btnGetVerify.setText("获取验证码");
                    if (task != null) {
                        task.cancel();
                    }
                    // Reset so that the next successful request counts down from 60 again.
                    mCount = 60;
                } else {
                    //冻结
                    btnGetVerify.setTextColor(0xFFCDCDCD);
                    btnGetVerify.setText(RT.getString(R.string.get_verification_code).concat("(").concat(String.valueOf(mCount--)).concat(")"));
                }
            }
        }
    };


    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    protected Constant.TransitionMode getOverridePendingTransitionMode() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        // One listener serves the back, code and register controls; binding above must come first
        // so these fields are set.
        btnRegister.setOnClickListener(this);
        btnGetVerify.setOnClickListener(this);
        ivBack.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_get_verify://获取验证码
                sendVerifyCode();
                break;
            case R.id.btn_register:
                // The register click is sent to UMEvent before any validation, so it is counted
                // even when the input is then rejected.
                UMEvent.event(UMConstant.eventRegistered);
                register();
                break;
        }
    }

    /**
     * 发送验证码
     */
    public void sendVerifyCode() {
        final String phone = etUsername.getText().toString();
        ResultCode rc = UserManager.checkMobilePhoneNo(this, phone);
        // Only the PHONE_NULL and PHONENO_ERR results block the request; any other result code
        // from checkMobilePhoneNo lets it through.
        if (rc.resultCode != ResultCode.CheckReg.PHONE_NULL && rc.resultCode != ResultCode.CheckReg.PHONENO_ERR) {
            // The number is Base64 encoded without line breaks. Then each M, D, 2 and = in the
            // encoded text becomes $, !, * and <. None of the new characters is replaced again, so
            // the order of the replace calls does not change the result.
            byte[] srcByte = Base64.encode(phone.getBytes(), Base64.NO_WRAP);
            String basePhone = new String(srcByte);
            DLOG.e(TAG_LOG, "basePhone0 = " + basePhone);
            basePhone = basePhone.replace("M", "$");
            DLOG.e(TAG_LOG, "basePhone01 = " + basePhone);
            basePhone = basePhone.replace("D", "!").replace("2", "*").replace("=", "<");
            DLOG.e(TAG_LOG, "basePhone1 = " + basePhone);
            // GET with the encoded number appended to the send-code URL and no request body.
            JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, Constant.sendCodeUrl + basePhone, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    dialogDismiss();
                    if (response != null) {
                        int code = response.optInt("code");
                        String msg = response.optString("msg");
                        // Only code 200 starts the countdown; any other code shows the server's
                        // msg and leaves the button enabled.
                        if (code == 200) {
                            btnGetVerify.setEnabled(false);
                            // The TimerTask runs on the Timer's own thread, so it only posts
                            // daemon to the UI thread, where the button may be changed.
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(daemon);
                                }
                            };
                            if (timer != null) { // null once the screen is gone
                                // A delay of 0 and a period of 1000 ms make the first tick run at
                                // once and show (60).
                                timer.schedule(task, 0, 1000);
                            }
                            ToastUtil.showtoast("发送成功");
                        } else {
                            ToastUtil.showtoast(msg);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialogDismiss();
                    ToastUtil.showtoast("验证码发送失败~~");
                }
            });
            dialogShow("发送中...");
            // Caching is off, so every tap reaches the server instead of reusing an earlier reply.
            jsonReq.setShouldCache(false);
            VolleyHelper.getInstance().getRequestQueue().add(jsonReq);
        } else {
            // On an empty or malformed number the focus returns to the field and the checker's own
            // message is shown.
            etUsername.requestFocus();
            ToastUtil.showtoast(rc.resultMessage);
        }
    }

    /**
     * 注册
     */
    public void register() {
        final String phone = etUsername.getText().toString();
        ResultCode rc = UserManager.checkMobilePhoneNo(this, phone);
        if (rc.resultCode != ResultCode.CheckReg.PHONE_NULL && rc.resultCode != ResultCode.CheckReg.PHONENO_ERR) {
            String pwd = etPwd.getText().toString();
            // Passwords shorter than 8 characters stop here, before any request is built.
            if (pwd.length() < 8) {
                ToastUtil.showtoast("密码长度不能少于8位");
                return;
            }
            // The password goes through MD5Util.encodetoLowercase, and only that result is sent,
            // in the password field, while captcha and mobile are sent as typed.
            String md5Pwd = MD5Util.encodetoLowercase(pwd);
            String captcha = etVerifyCode.getText().toString();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("captcha", captcha);
                jsonObject.put("password", md5Pwd);
                jsonObject.put("mobile", phone);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.POST, Constant.registerUrl, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    dialogDismiss();
                    if (response != null) {
                        DLOG.e(TAG_LOG, response.toString());
                        int code = response.optInt("code");
                        String msg = response.optString("msg");
                        if (code == 200) {
                            // On success the response's object field fills the shared logged-in
                            // user in UserManager before the next screen opens.
                            UserManager.ins().loginUser.fromJson(response.optJSONObject("object"));
                            readyGo(ChostTextBookActivity.class);
                            ToastUtil.showtoast("注册成功");
                        } else {
                            ToastUtil.showtoast(msg);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialogDismiss();
                    ToastUtil.showtoast("注册失败~~");
                }
            });
            jsonReq.setShouldCache(false);
            // The dialog is shown before the request is queued, so both callbacks dismiss it.
            dialogShow("注册中...");
            VolleyHelper.getInstance().getRequestQueue().add(jsonReq);
        } else {
            etUsername.requestFocus();
            ToastUtil.showtoast(rc.resultMessage);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the Timer ends its thread and any scheduled task. Nulling it matters because
        // scheduling on a cancelled Timer throws IllegalStateException, and a code response can
        // still arrive after the screen closes.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }
}
