/*
 * Signs a user in by phone number and password, and first offers an app update when one is
 * pending. onCreate binds the views, wires the login, forgot-password and register clicks, and
 * runs checkUpdate. login checks the input, then posts the phone and an MD5 hash of the password.
 * On success it stores the user, the subject list and the matching subject, then moves on to the
 * textbook chooser or the main screen. The loading dialog and the update dialogs share one
 * NiftyDialogBuilder field, which dialogShow and dialogDismiss manage.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.VolleyError;
import com.android.volley.log.DLOG;
import com.gitonway.lee.niftymodaldialogeffects.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.NiftyDialogBuilder;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.ResultCode;
import com.dorridor.knowledgehelper.bean.Subject;
import com.dorridor.knowledgehelper.bean.UpdateInfo;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.constant.UMConstant;
import com.dorridor.knowledgehelper.constant.UMEvent;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.PreferenceHelper;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.service.UpdateService;
import com.dorridor.knowledgehelper.ui.request.JsonAuthRequest;
import com.dorridor.knowledgehelper.util.MD5Util;
import com.dorridor.knowledgehelper.util.StringUtil;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    @Bind(R.id.iv_icon)
    ImageView ivIcon;

    @Bind(R.id.et_username)
    EditText etUsername;//用户名或手机号；

    @Bind(R.id.et_password)
    EditText etPassword;//登录密码；

    @Bind(R.id.btn_login)
    Button btnLogin;//登录按钮；

    @Bind(R.id.tv_forget_pwd)
    TextView tvForgetPwd;//忘记密码；

    @Bind(R.id.tv_go_register)
    TextView tvGoRegister;//马上注册；


    /**
     * Holds whichever dialog was built last, loading or update. The update buttons and
     * dialogDismiss act on this field, so building one dialog replaces the reference to the other.
     */
    public NiftyDialogBuilder dialogBuilder;

    private final String TAG_LOG = "LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        btnLogin.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
        tvGoRegister.setOnClickListener(this);
        // Runs after binding, so an update dialog can appear over the login form before the user
        // signs in.
        checkUpdate();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_forget_pwd:
                Intent forgetPwdIntent = new Intent(this, ForgetPwdActivity.class);
                startActivity(forgetPwdIntent);
                break;
            case R.id.tv_go_register:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
        }
    }

    public void login() {

        UMEvent.event(UMConstant.eventLogin);

        String phone = etUsername.getText().toString();
        // Only an empty or malformed number stops login here: focus returns to the field and the
        // check's message is shown. Any other result code falls through to the password check.
        ResultCode rc = UserManager.checkMobilePhoneNo(this, phone);
        if (rc.resultCode == ResultCode.CheckReg.PHONE_NULL || rc.resultCode == ResultCode.CheckReg.PHONENO_ERR) {
            etUsername.requestFocus();
            ToastUtil.showtoast(rc.resultMessage);
        } else {

            String pwd = etPassword.getText().toString();

            // The raw text is checked by character count: "abc1234" (7) is refused and "abc12345"
            // (8) passes; no other rule applies here.
            if (pwd.length() < 8) {
                ToastUtil.showtoast("密码长度不能少于8位");
            } else {

                // Only the lowercase MD5 of the password goes into the body, never the plain text,
                // together with the phone as typed.
                String md5Pwd = MD5Util.encodetoLowercase(pwd);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("password", md5Pwd);
                    jsonObject.put("mobile", phone);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JsonAuthRequest jsonReq = new JsonAuthRequest(Request.Method.POST, Constant.loginUrl, jsonObject, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {

                            // The loading dialog closes as soon as any non-null reply arrives,
                            // before the code is examined.
                            dialogDismiss();

                            int code = response.optInt("code");
                            DLOG.e(TAG_LOG, "code = " + code);

                            String msg = response.optString("msg");


                            // A code other than 200, including 0 when "code" is absent, shows the
                            // server's "msg" and leaves the user on this screen.
                            if (code == 200) {

                                JSONObject dataObject = response.optJSONObject("object");

                                if (null != dataObject) {
                                    // The user object is parsed into the shared login user and
                                    // saved before its sid is read, so the sid compared below
                                    // comes from this reply.
                                    UserManager.ins().loginUser.fromJson(dataObject.optJSONObject("user"));
                                    UserManager.ins().saveUserInfo();

                                    long lsid = UserManager.ins().loginUser.getSid();


                                    JSONArray jsonArray = dataObject.optJSONArray("subjects");
                                    if (null != jsonArray) {
                                        int len = jsonArray.length();
                                        for (int i = 0; i < len; i++) {

                                            Subject subject = new Subject();
                                            subject.fromJson(jsonArray.optJSONObject(i));

                                            // A subject whose id equals the user's sid becomes the
                                            // stored current subject. With sid 3 and subjects 1, 3
                                            // and 5, only subject 3 has its id and name saved. If
                                            // none match, these keys keep their earlier values.
                                            if (lsid == subject.getId()) {

                                                PreferenceHelper.ins().storeLongShareData("KEY_SUBJECT_ID", lsid);
                                                PreferenceHelper.ins().storeShareStringData("KEY_SUBJECT_NAME", subject.getName());
                                                PreferenceHelper.ins().commit();
                                            }
                                        }

                                        // The whole subjects array is stored as JSON text, whether
                                        // or not a match was found.
                                        PreferenceHelper.ins().storeShareStringData("KEY_SUBJECTS", jsonArray.toString());
                                        PreferenceHelper.ins().commit();
                                    }

                                    // An empty textbook id sends the user to choose a textbook
                                    // first; otherwise the user goes straight to the main screen.
                                    if (StringUtil.isEmpty(UserManager.ins().loginUser.getTextbookId())) {
                                        Intent intent = new Intent(LoginActivity.this, ChostTextBookActivity.class);
                                        LoginActivity.this.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                        LoginActivity.this.startActivity(intent);
                                    }

                                    // Finishing removes the login screen, so pressing back on the
                                    // next screen does not return here.
                                    LoginActivity.this.finish();

                                }
                            } else {
                                ToastUtil.showtoast(msg);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A missing connection gets the network message and any other failure gets
                        // the login-failed text; the loading dialog closes in both cases.
                        if (error instanceof NoConnectionError) {
                            ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                        } else {
                            ToastUtil.showtoast("登录失败~~");
                        }
                        dialogDismiss();

                    }
                });
                // The loading dialog is shown before the request is queued, so it is already up
                // when any callback dismisses it.
                dialogShow("登录中...");

                // Caching is off, so each login reaches the server instead of reusing a stored
                // response.
                jsonReq.setShouldCache(false);
                jsonReq.setSn();
                VolleyHelper.getInstance().getRequestQueue().add(jsonReq);
            }
        }
    }


    /**
     * Closes any dialog still showing before building a new one, so repeated calls do not stack
     * loading dialogs. The title goes into the loading layout's text view, and touching outside
     * does not dismiss the dialog.
     */
    public void dialogShow(String title) {
        dialogDismiss();
        LinearLayout convertView = (LinearLayout) getLayoutInflater().inflate(R.layout.loading_view, null);
        TextView dialog_confirm_content = (TextView) convertView.findViewById(R.id.dialog_confirm_content);
        dialog_confirm_content.setText(title);

        dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder
                .withDuration(700)
                .isCancelableOnTouchOutside(false)
                .withEffect(Effectstype.Fadein)
                .setCustomView(convertView, this);
        dialogBuilder.show();
    }

    public void dialogDismiss() {
        // Does nothing when no dialog has been built or the current one is already hidden, so
        // every login outcome can call it.
        if (dialogBuilder != null && dialogBuilder.isShowing()) {
            dialogBuilder.dismiss();
        }

    }


    /**
     * Asks UpdateInfo whether a newer version exists and whether it is forced. A forced update
     * shows a dialog with only an update button that neither back nor an outside touch can cancel.
     * An optional update adds a cancel button and closes on an outside touch.
     */
    public void checkUpdate() {
        boolean needUp = UpdateInfo.checkVersionCode();
        if (needUp) {
            if (UpdateInfo.checkIsForce()) {
                LinearLayout convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_force_update, null);
                TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                Button btn_update = (Button) convertView.findViewById(R.id.btn_update);
                btn_update.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        // Closes the dialog, then starts UpdateService with the app-name resource
                        // id, the download URL and the new version code, and tells the user the
                        // download runs in the background.
                        dialogBuilder.dismiss();
                        Intent updateIntent = new Intent(LoginActivity.this, UpdateService.class);
                        updateIntent.putExtra("titleId", R.string.app_name);
                        updateIntent.putExtra("updateurl", UpdateInfo.download_url);
                        updateIntent.putExtra("newversion", UpdateInfo.version_code);
                        startService(updateIntent);
                        ToastUtil.showtoast("后台下载中...");
                    }
                });
                tv_content.setText(UpdateInfo.changelog);

                dialogBuilder = NiftyDialogBuilder.getInstance(this);
                dialogBuilder
                        .withDuration(700)
                        .withEffect(Effectstype.Fadein)
                        .isCancelableOnTouchOutside(false)
                        .setCustomView(convertView, this)
                        .isCancelable(false)
                        .show();

            } else {
                LinearLayout convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
                TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                Button btn_update = (Button) convertView.findViewById(R.id.btn_update);
                Button btn_cancel = (Button) convertView.findViewById(R.id.btn_cancel);
                tv_content.setText(UpdateInfo.changelog);

                btn_update.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        Intent updateIntent = new Intent(LoginActivity.this, UpdateService.class);
                        updateIntent.putExtra("titleId", R.string.app_name);
                        updateIntent.putExtra("updateurl", UpdateInfo.download_url);
                        updateIntent.putExtra("newversion", UpdateInfo.version_code);
                        startService(updateIntent);
                        ToastUtil.showtoast("后台下载中...");
                    }
                });

                btn_cancel.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        // Cancel only closes the dialog, and the user can then log in on the
                        // current version.
                        dialogBuilder.dismiss();
                    }
                });

                dialogBuilder = NiftyDialogBuilder.getInstance(this);
                dialogBuilder
                        .withDuration(700)
                        .withEffect(Effectstype.Fadein)
                        .isCancelableOnTouchOutside(true)
                        .setCustomView(convertView, this)
                        .show();
                TextView titleView = (TextView) convertView.findViewById(R.id.title);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
