/*
 * Shows the scores for the subject whose id is stored under KEY_SUBJECT_ID in preferences.
 * onCreate sets up a vertical XRecyclerView with a header row and an adapter over
 * mSubjectScoreList, turns off pull-to-refresh and load-more, then calls getData once. getData
 * sends a GET request, parses each element of the response's array into a SubjectScore, appends it
 * to the shared list and tells the adapter to redraw. Failures are reported only as toasts.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.VolleyError;
import com.android.volley.log.DLOG;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.SubjectScore;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.PreferenceHelper;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.ui.activity.widget.AddPopWindow;
import com.dorridor.knowledgehelper.ui.adapter.SubjectScoreAdapter;
import com.dorridor.knowledgehelper.ui.request.JsonAuthRequest;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener {
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.score_list)
    XRecyclerView mRecyclerView;
    private SubjectScoreAdapter mAdapter;
    private List<SubjectScore> mSubjectScoreList;
    private AddPopWindow addPopWindow;

    @Override
    protected Constant.TransitionMode getOverridePendingTransitionMode() {
        return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        ButterKnife.bind(this);
        ivBack.setOnClickListener(this);
        // The content view is passed as parent only so the header's layout parameters are
        // resolved; attachToRoot is false because addHeaderView below adds the header to the list.
        View header = LayoutInflater.from(this).inflate(R.layout.header_score, (ViewGroup) findViewById(android.R.id.content), false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter holds this same list, so appending to it in getData and then notifying the
        // adapter is how new rows appear.
        mSubjectScoreList = new ArrayList<>();
        mAdapter = new SubjectScoreAdapter(this, mSubjectScoreList);
        mRecyclerView.addHeaderView(header);
        mRecyclerView.setAdapter(mAdapter);
        // With both gestures off, data arrives only through the single getData call in onCreate.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        getData();
    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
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
        // If no subject id was saved, the default -1 is appended, so the URL ends in -1.
        long subjectId = PreferenceHelper.ins().getLongShareData("KEY_SUBJECT_ID", -1);
        JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.GET, Constant.getStoreUrl + subjectId, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int code = response.optInt("code");
                String msg = response.optString("msg");
                // Only code 200 is parsed; any other code shows the server's msg.
                if (code == 200) {
                    DLOG.e(TAG_LOG, "re = " + response.toString());
                    JSONArray jsonArray = response.optJSONArray("array");
                    if (jsonArray != null) {
                        int len = jsonArray.length();
                        // Rows are appended and never replaced, so each further getData call would
                        // add the same scores again after the existing ones.
                        for (int i = 0; i < len; i++) {
                            SubjectScore subjectScore = new SubjectScore();
                            subjectScore.fromJson(jsonArray.optJSONObject(i));
                            mSubjectScoreList.add(subjectScore);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showtoast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A NoConnectionError gets the no-network text; every other Volley error gets the
                // generic error text.
                if (error instanceof NoConnectionError) {
                    ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                } else {
                    ToastUtil.showtoast(RT.getString(R.string.common_error));
                }
            }
        });
        jsonAuthRequest.setShouldCache(false);
        // The eid, token and sid values are attached only when a user is logged in; otherwise the
        // request goes out without them.
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(), UserManager.ins().loginUser.getToken(), UserManager.ins().loginUser.getSid());
        }
        // Queued with TAG_LOG as its tag; caching was turned off above, so each call fetches from
        // the server.
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, TAG_LOG);
    }

    /**
     * Required by LoadingListener, and empty because pull-to-refresh and load-more are disabled in
     * onCreate.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
