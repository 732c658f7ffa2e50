/*
 * Shows a screen where the user types an exchange code and posts it to the server. Tapping the
 * submit button checks that the text is not empty, appends the URL-encoded code to the submit
 * address and sends a POST through the shared Volley queue. The request carries login credentials
 * when a user is signed in. A progress dialog stays up until one of the two callbacks dismisses
 * it. A 200 code closes the screen; any other outcome shows a toast and leaves the user on the
 * page.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.net.Uri;
import android.os.Bundle;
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
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.ui.request.JsonAuthRequest;
import com.dorridor.knowledgehelper.util.StringUtil;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import org.json.JSONObject;

public class ExchangeCodeActivity extends BaseActivity implements View.OnClickListener {


    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.et_exchangecode)
    EditText etExchangecode;
    @Bind(R.id.btn_exchangecode)
    Button btnExchangecode;

    /**
     * The content view must be set before ButterKnife.bind, because binding looks the views up in
     * that layout; the click listeners need the bound fields, so they come last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchangecode);
        ButterKnife.bind(this);
        ivBack.setOnClickListener(this);
        btnExchangecode.setOnClickListener(this);
    }

    /**
     * Turning the custom transition off here means the null mode returned below is never used.
     */
    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    protected Constant.TransitionMode getOverridePendingTransitionMode() {
        return null;
    }

    /**
     * Both views share this listener and are told apart by id. Any other id falls through and does
     * nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_exchangecode:
                commitExchangeCode();
                break;

        }
    }

    /**
     * Reads the current text. An empty code stops here with a toast and nothing is sent; otherwise
     * the request is built, the dialog is shown and the request is queued.
     */
    public void commitExchangeCode() {
        String coupon = etExchangecode.getText().toString();
        if (StringUtil.isEmpty(coupon)) {
            ToastUtil.showtoast("兑换码不能为空");
        } else {

            // The code travels in the URL path rather than in a body, so Uri.encode escapes it;
            // for example "A B" is sent as "A%20B".
            JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.POST, Constant.commitExchangeCodeUrl + Uri.encode(coupon), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    dialogDismiss();
                    // optInt yields 0 when "code" is absent, so a reply without a code is handled
                    // as a failure and its msg (empty if missing) is toasted.
                    int code = response.optInt("code");
                    String msg = response.optString("msg");
                    if (code == 200) {
                        DLOG.e(TAG_LOG, "re = " + response.toString());
                        ToastUtil.showtoast("兑换成功");
                        finish();
                    } else {
                        ToastUtil.showtoast(msg);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The dialog is closed before the toast, so the user can try again at once. A
                    // missing connection gets its own message; every other Volley error gets a
                    // generic failure text.
                    dialogDismiss();
                    if (error instanceof NoConnectionError) {
                        ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                    } else {
                        ToastUtil.showtoast("兑换失败");
                    }
                }

            });

            // Caching is off so that each submission really reaches the server.
            jsonAuthRequest.setShouldCache(false);
            dialogShow("提交中...");
            // Credentials are attached only for a signed-in user; otherwise the request is sent
            // without them.
            if (UserManager.ins().isLogin()) {
                jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(), UserManager.ins().loginUser.getToken(), UserManager.ins().loginUser.getSid());
            }
            // Queued under TAG_LOG, the activity's tag, so requests can be grouped by that tag in
            // the helper.
            VolleyHelper.getInstance().addRequest(jsonAuthRequest, TAG_LOG);
        }


    }


}
