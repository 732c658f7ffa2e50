/*
 * Lets a user reset a password by phone number: one button requests a verification code and
 * another submits the phone, code and new password. sendVerifyCode checks the phone, sends it
 * Base64-encoded with some characters swapped, and on success disables the code button. It then
 * schedules a Timer task whose ticks post daemon to the UI thread for a 60-step countdown.
 * resetPassword checks the phone and password length, passes the password through MD5Util and
 * POSTs the form. onDestroy stops the timer and task so no tick outlives the screen.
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
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.VolleyError;
import com.android.volley.log.DLOG;
import com.android.volley.request.JsonObjectRequest;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.ResultCode;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.ui.request.JsonAuthRequest;
import com.dorridor.knowledgehelper.util.MD5Util;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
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
     * The current countdown task; each successful send replaces it, so at most one of its tasks is
     * scheduled at a time.
     */
    TimerTask task;
    /**
     * Remaining countdown steps; each successful send resets it to 60 and each daemon tick
     * decrements it by one.
     */
    protected int mCount = 60;
    /**
     * One Timer is shared by all sends. A cancelled java.util.Timer throws if asked to schedule
     * again, which is why onDestroy sets this to null and the send path checks for null.
     */
    private Timer timer = new Timer();
    /**
     * Runs on the UI thread once per second while a task is scheduled. With mCount at 60 the first
     * tick shows "(60)" and leaves 59, and so on until the tick that shows "(1)" leaves 0. The
     * next tick re-enables the button, and later ticks do nothing because the button is enabled.
     */
    private Runnable daemon = new Runnable() {
        @Override
        public void run() {
            // This guard makes the task a no-op once the button is enabled again, even though the
            // task itself keeps running.
            if (!btnGetVerify.isEnabled()) {
                if (mCount <= 0) {
                    btnGetVerify.setEnabled(true);
                    btnGetVerify.setTextColor(0xFF48C000);
                    btnGetVerify.setText("获取验证码");
                } else {
                    btnGetVerify.setTextColor(0xffcdcdcd);
                    // The post-decrement shows the value from before the decrement, so the label
                    // counts from 60 down to 1.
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
        setContentView(R.layout.activity_forget_pwd);
        ButterKnife.bind(this);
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
            case R.id.btn_get_verify:
                sendVerifyCode();
                break;
            case R.id.btn_register:
                resetPassword();
                break;
        }
    }

    public void sendVerifyCode(){
        String phone = etUsername.getText().toString();
        // Only the empty and malformed results stop the send; any other result code lets it go
        // ahead.
        ResultCode rc = UserManager.checkMobilePhoneNo(this, phone);
        if (rc.resultCode == ResultCode.CheckReg.PHONE_NULL || rc.resultCode == ResultCode.CheckReg.PHONENO_ERR) {
            etUsername.requestFocus();
            ToastUtil.showtoast(rc.resultMessage);
            return;
        }
        // The phone number is sent Base64-encoded with a few characters substituted
        byte[] srcByte = Base64.encode(phone.getBytes(), Base64.NO_WRAP);
        String basePhone = new String(srcByte);
        DLOG.e(TAG_LOG,"basePhone0 = " + basePhone);
        // The replacements run in this order on the Base64 text. "$", "!", "*" and "<" never occur
        // in Base64 output, so no later replacement can alter an earlier one's result.
        basePhone = basePhone.replace("M","$");
        DLOG.e(TAG_LOG,"basePhone01 = " + basePhone);
        basePhone = basePhone.replace("D","!").replace("2","*").replace("=","<");
        DLOG.e(TAG_LOG,"basePhone1 = " + basePhone);
        // The encoded phone is appended straight to sendCodeUrl in a plain GET with no
        // credentials.
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, Constant.sendCodeUrl + basePhone, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The progress dialog opened before queuing is closed on every response, before
                // the code is checked.
                dialogDismiss();
                if (response != null) {
                    int code = response.optInt("code");
                    String msg = response.optString("msg");
                    if (code == 200) {
                        // The button is disabled before the task starts, because daemon only
                        // updates a disabled button and the first tick runs with zero delay.
                        btnGetVerify.setEnabled(false);
                        // Cancelling the previous task keeps two tasks from decrementing mCount at
                        // once.
                        if (task != null) {
                            task.cancel();
                        }
                        // The reset makes a repeated send restart the countdown at 60.
                        mCount = 60;
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                // Timer ticks arrive on a background thread, and views may only be
                                // changed on the UI thread.
                                runOnUiThread(daemon);
                            }
                        };
                        if (timer != null) { // null once the screen is gone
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
        // The dialog is shown before the request is queued; both listeners dismiss it.
        dialogShow("发送中...");
        jsonReq.setShouldCache(false);
        VolleyHelper.getInstance().getRequestQueue().add(jsonReq);
    }

    public void resetPassword(){
        String phone = etUsername.getText().toString();
        ResultCode rc = UserManager.checkMobilePhoneNo(this, phone);
        if (rc.resultCode == ResultCode.CheckReg.PHONE_NULL || rc.resultCode == ResultCode.CheckReg.PHONENO_ERR) {
            etUsername.requestFocus();
            ToastUtil.showtoast(rc.resultMessage);
            return;
        }

        String pwd = etPwd.getText().toString();
        // Only a minimum length of 8 is checked: "abc12345" passes while "abc1234" stops with a
        // toast. The code field is sent exactly as typed.
        if (pwd.length() < 8){
            ToastUtil.showtoast("密码长度不能少于8位");
            return;
        } else {
            // The password field carries MD5Util's result, not the typed text.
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
            JsonAuthRequest jsonReq = new JsonAuthRequest(Request.Method.POST, Constant.forgetPwdUrl, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        int code = response.optInt("code");
                        String msg = response.optString("msg");
                        if (code == 200) {
                            ToastUtil.showtoast("修改成功");
                            // On a 200 code the screen closes; no login or other state change
                            // happens here.
                            finish();
                        } else {
                            ToastUtil.showtoast(msg);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error instanceof NoConnectionError) {
                        ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                    } else {
                        ToastUtil.showtoast("修改密码失败~~");
                    }
                }
            });
            jsonReq.setShouldCache(false);
            // For a logged-in user only eid and token are attached, without the sid the list
            // screens pass.
            if (UserManager.ins().isLogin()) {
                jsonReq.setUkey(UserManager.ins().loginUser.getEid(), UserManager.ins().loginUser.getToken());
            }
            // Added directly to the request queue with no tag.
            VolleyHelper.getInstance().getRequestQueue().add(jsonReq);
        }
    }

    /**
     * Cancelling the timer stops further ticks. Setting it to null makes a send response that
     * arrives later skip scheduling instead of hitting the cancelled Timer, which would throw.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        if(task != null){
            task.cancel();
            task = null;
        }
    }
}
