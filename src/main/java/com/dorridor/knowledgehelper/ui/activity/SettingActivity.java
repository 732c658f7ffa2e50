/*
 * Settings screen whose rows open the textbook chooser and the about page, clear the Volley
 * response cache folder, and log the user out. onCreate inflates the layout, binds the views,
 * sends all five clickable views to the one onClick switch, and registers the activity with
 * ActivityManager; onDestroy unregisters it. logout posts an authenticated request. Only a reply
 * with code 200 clears the local login and restarts the task at LoginActivity.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.VolleyError;
import com.android.volley.log.DLOG;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.constant.UMConstant;
import com.dorridor.knowledgehelper.constant.UMEvent;
import com.dorridor.knowledgehelper.manager.ActivityManager;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.ui.request.JsonAuthRequest;
import com.dorridor.knowledgehelper.util.FileUtils;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import java.io.File;

import org.json.JSONObject;

public class SettingActivity  extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_choose)
    TextView tvChoose;
    @Bind(R.id.rly_title)
    RelativeLayout rlyTitle;
    @Bind(R.id.rly_set_textbook)
    RelativeLayout rlySetTextbook;
    @Bind(R.id.rly_set_about)
    RelativeLayout rlySetAbout;
    @Bind(R.id.tv_size)
    TextView tvSize;
    @Bind(R.id.rly_clean_size)
    RelativeLayout rlyCleanSize;
    @Bind(R.id.btn_logout)
    Button btnLogout;

    /**
     * Order matters: the layout must be set before ButterKnife.bind looks views up by id, and
     * binding must finish before initListener touches the fields, which are null until then.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        initListener();
        ActivityManager.getScreenManager().pushActivity(this);
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        rlySetTextbook.setOnClickListener(this);
        rlySetAbout.setOnClickListener(this);
        rlyCleanSize.setOnClickListener(this);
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

    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rly_set_textbook:
                UMEvent.event(UMConstant.eventChangeLearnInfo);
                Bundle bundle = new Bundle();
                // Passes Constant.CHOSE_ENTER_SETTING under the key KEY_CHOSE_ENTER; this key
                // string must match the one ChostTextBookActivity reads.
                bundle.putInt("KEY_CHOSE_ENTER", Constant.CHOSE_ENTER_SETTING);
                readyGo(ChostTextBookActivity.class,bundle);
                break;
            case R.id.rly_set_about:
                readyGo(AboutActivity.class);
                break;
            case R.id.rly_clean_size:
                // Only the volley subfolder of the app cache directory is removed, and the toast
                // reports the boolean that FileUtils.deleteFile returns.
                File cache = new File(this.getCacheDir(), "volley");
                if(FileUtils.deleteFile(cache.getPath())){//清除缓存目录
                    ToastUtil.showtoast("清除成功");
                }else {
                    ToastUtil.showtoast("清除失败");
                }
                break;
            case R.id.btn_logout:
                logout();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Unregisters from ActivityManager before the base teardown, mirroring the push at the end
        // of onCreate.
        ActivityManager.getScreenManager().popActivity(this);
        super.onDestroy();
    }

    /**
     * Shows a progress dialog, then queues an uncached POST to Constant.logoutUrl with no body,
     * adding the user's credentials when a login exists; both listeners close the dialog.
     */
    public void logout(){
        dialogShow("退出中...");
        JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.POST, Constant.logoutUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dialogDismiss();
                        if (null != response) {
                            DLOG.e(TAG_LOG, "response = " + response.toString());
                            // optInt yields 0 and optString an empty string when a key is missing,
                            // so a reply with no code field falls into the else branch and shows
                            // an empty toast.
                            int code = response.optInt("code");
                            String msg = response.optString("msg");
                            if (code == 200) {    //返回200退出成功
                                UserManager.ins().logout();

                                Intent intent = new Intent();
                                // NEW_TASK together with CLEAR_TASK removes this activity and the
                                // rest of its task, so LoginActivity becomes the root and Back
                                // cannot return to settings.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.setClass(SettingActivity.this, LoginActivity.class);//登录页
                                startActivity(intent);

                            } else {
                                ToastUtil.showtoast(msg);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only a NoConnectionError gets a message; any other failure just closes
                        // the dialog.
                        if (error instanceof NoConnectionError) {
                            ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                        }
                        dialogDismiss();
                    }
                });
        // Turned off so a logout reply is never stored in Volley's cache.
        jsonAuthRequest.setShouldCache(false);
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(), UserManager.ins().loginUser.getToken(), UserManager.ins().loginUser.getSid());
        }
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, TAG_LOG);
    }
}
