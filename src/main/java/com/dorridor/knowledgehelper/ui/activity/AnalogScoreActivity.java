/*
 * Lists one score row for each entry the server returns for the subject saved under
 * KEY_SUBJECT_ID. onCreate hands an empty list to the adapter and calls getData. getData shows the
 * loading dialog and sends a GET with the user key. A code-200 reply refills the list and switches
 * the empty-text view. Any other code, and every network error, ends in a toast, and both
 * callbacks close the dialog first.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.VolleyError;
import com.android.volley.log.DLOG;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.SubjectScore;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.PreferenceHelper;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.ui.adapter.SubjectScoreAdapter;
import com.dorridor.knowledgehelper.ui.request.JsonAuthRequest;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模拟考试成绩：当前科目下每份已交试卷一行
 */
public class AnalogScoreActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvEmpty;
    private SubjectScoreAdapter mAdapter;
    /**
     * Created once in onCreate and passed to the adapter; getData only clears and refills this
     * same object.
     */
    private List<SubjectScore> mScoreList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analog_score);
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.rv_analog_score);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mScoreList = new ArrayList<>();
        mAdapter = new SubjectScoreAdapter(this, mScoreList);
        mRecyclerView.setAdapter(mAdapter);
        getData();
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
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    public void getData() {
        // When no subject id has been committed, the default -1 is used, so the URL becomes
        // analogUrl followed by -1.
        long subjectId = PreferenceHelper.ins().getLongShareData("KEY_SUBJECT_ID", -1);
        JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.GET, Constant.analogUrl + subjectId, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialogDismiss();
                int code = response.optInt("code");
                String msg = response.optString("msg");
                if (code == 200) {
                    DLOG.e(TAG_LOG, "re = " + response.toString());
                    // The list is cleared only on code 200, so a failed reload keeps the rows
                    // already shown.
                    mScoreList.clear();
                    JSONArray jsonArray = response.optJSONArray("array");
                    if (jsonArray != null) {
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            SubjectScore subjectScore = new SubjectScore();
                            // An element that is not an object gives null here, which fromJson
                            // ignores, so a row with all-null fields is still added.
                            subjectScore.fromJson(jsonArray.optJSONObject(i));
                            mScoreList.add(subjectScore);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // A missing or empty "array" leaves the list empty, and then the empty text is
                    // shown instead of a blank list.
                    tvEmpty.setVisibility(mScoreList.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    ToastUtil.showtoast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogDismiss();
                // NoConnectionError gets its own message; every other failure, such as a timeout
                // or a server error, gets the common one.
                if (error instanceof NoConnectionError) {
                    ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                } else {
                    ToastUtil.showtoast(RT.getString(R.string.common_error));
                }
            }
        });
        // The reply is kept out of Volley's cache, so each call asks the server again.
        jsonAuthRequest.setShouldCache(false);
        dialogShow("加载中...");
        // When nobody is logged in, the request goes out without the user key; only a logged-in
        // user's eid, token and sid are attached.
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(), UserManager.ins().loginUser.getToken(), UserManager.ins().loginUser.getSid());
        }
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, TAG_LOG);
    }
}
