/*
 * Lets the user type a question and submit it to the server. onCreate inflates the layout, binds
 * the views and routes both clicks to onClick: the back icon closes the screen and the submit
 * label calls commit. commit checks the text, builds a JSON body with the text under the key
 * answer, and queues a POST through VolleyHelper. Its two listeners dismiss the progress dialog,
 * show the outcome as a toast, and close the screen only when the server answers with code 200.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.VolleyError;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.ui.request.JsonAuthRequest;
import com.dorridor.knowledgehelper.util.StringUtil;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：提问
 */

public class CommitQuesActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_commit)
    TextView tvCommit;
    @Bind(R.id.et_question)
    EditText etQuestion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        // Must follow setContentView, because binding looks the views up in the inflated layout;
        // the listener calls on the next lines need the bound fields to be non-null.
        ButterKnife.bind(this);
        ivBack.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_commit:
                commit();
                break;
        }
    }

    /**
     * The progress dialog opens first, so every path below has to dismiss it: the empty-text
     * branch does so at once, and each Volley listener does so when the request ends.
     */
    public void commit() {
        dialogShow("提交中...");
        String answer = etQuestion.getText().toString();
        // Text that StringUtil judges empty sends nothing and leaves the screen open for another
        // try.
        if(StringUtil.isEmpty(answer)){
            dialogDismiss();
            ToastUtil.showtoast("提交内容不能为空");
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("answer",answer);
                // mid is sent as the fixed string "1" on every submission.
                jsonObject.put("mid", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.POST,
                    Constant.commitAnswerUrl, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    dialogDismiss();
                    // A null response only dismisses the dialog and keeps the screen open; code
                    // 200 closes the screen, and any other code shows the server's msg text.
                    if (response != null) {
                        int code = response.optInt("code");
                        String msg = response.optString("msg");
                        if (code == 200) {
                            ToastUtil.showtoast("提交成功");
                            finish();
                        } else {
                            ToastUtil.showtoast(msg);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // NoConnectionError gets the no-network text; every other failure, such as a
                    // timeout or a server error, gets the generic common_error_1 text.
                    if(error instanceof NoConnectionError){
                        ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                    }else {
                        ToastUtil.showtoast(RT.getString(R.string.common_error_1));
                    }
                    dialogDismiss();
                }
            });
            // Caching is off, so each submission goes to the network.
            jsonAuthRequest.setShouldCache(false);
            // Credentials are attached only for a logged-in user; otherwise the request is still
            // queued without them, and the server's reply decides the outcome.
            if (UserManager.ins().isLogin()) {
                jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(),UserManager.ins()
                        .loginUser.getToken(),UserManager.ins().loginUser.getSid());
            }
            VolleyHelper.getInstance().addRequest(jsonAuthRequest, TAG_LOG);
        }

    }

}
