/*
 * Shows the homework items for the id passed in the launching intent under "mid", and opens each
 * item according to its type. onCreate binds the views, creates the backing list and the adapter
 * over it, then calls getData. getData fetches the items with a GET request and refills that same
 * list in place. onItemClick reads the list by position to choose the next screen, a video player,
 * or nothing. The back icon closes the screen and the question button opens CommitQuesActivity.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.VolleyError;
import com.android.volley.log.DLOG;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.HomeWorkDetail;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.ui.adapter.HomeWorkDetailAdapter;
import com.dorridor.knowledgehelper.ui.adapter.listener.OnRecyclerViewItemClickListener;
import com.dorridor.knowledgehelper.ui.request.JsonAuthRequest;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的作业
 */

public class HomeWorkListActivity extends BaseActivity implements View.OnClickListener, OnRecyclerViewItemClickListener {

    /**
     * Used by the adapter, getData and onItemClick; it is cleared and refilled rather than
     * reassigned, so the object given to the adapter in onCreate stays the one that changes.
     */
    private List<HomeWorkDetail> list;
    private HomeWorkDetailAdapter mAdapter;
    /**
     * Appended directly to the request URL in getData; with no intent it stays empty and the bare
     * base URL is requested.
     */
    private String mid = "";
    @Bind(R.id.iv_back)
    ImageView ivBack;

    @Bind(R.id.homework_list)
    RecyclerView mRecyclerView;

    @Bind(R.id.btn_question)
    Button btnQuestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_list);

        // Must come after setContentView, because binding finds the @Bind views in the inflated
        // layout and the listener calls below use those fields.
        ButterKnife.bind(this);
        ivBack.setOnClickListener(this);
        btnQuestion.setOnClickListener(this);

        list = new ArrayList<>();


        if (null != getIntent())
            mid = getIntent().getExtras().getString("mid");

        // The adapter gets the list while it is still empty; rows appear once getData fills it and
        // calls notifyDataSetChanged.
        mAdapter = new HomeWorkDetailAdapter(this, list);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnRecyclerViewItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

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

        // Back finishes this activity; the question button opens CommitQuesActivity through
        // readyGo with no extras.
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.btn_question:
                readyGo(CommitQuesActivity.class);
                break;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    public void getData() {
        DLOG.e(TAG_LOG, Constant.getDoHomeWorkUrl + mid);
        JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.GET, Constant.getDoHomeWorkUrl + mid, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // optInt gives 0 when "code" is missing, so a malformed reply goes to the else
                // branch and toasts msg.
                int code = response.optInt("code");
                String msg = response.optString("msg");

                if (code == 200) {

                    // Clearing before parsing replaces the earlier rows, so calling getData again
                    // does not duplicate items.
                    list.clear();
                    DLOG.e(TAG_LOG, "re = " + response.toString());

                    JSONArray jsonArray = response.optJSONArray("object");

                    if (null != jsonArray) {
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            HomeWorkDetail paperListItem = new HomeWorkDetail();
                            // Each array index produces one item, so list position i matches array
                            // index i, which onItemClick relies on.
                            paperListItem.fromJson(jsonArray.optJSONObject(i));
                            list.add(paperListItem);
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
                // A missing connection gets its own message; every other Volley failure shows the
                // common error text.
                if (error instanceof NoConnectionError) {
                    ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                } else {
                    ToastUtil.showtoast(RT.getString(R.string.common_error));
                }

            }
        });
        jsonAuthRequest.setShouldCache(false);
        // The user's credentials are attached only when someone is logged in; otherwise the
        // request goes out without them.
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(), UserManager.ins().loginUser.getToken(), UserManager.ins().loginUser.getSid());

        }


        VolleyHelper.getInstance().addRequest(jsonAuthRequest, TAG_LOG);

    }

    @Override
    public void onItemClick(View view, int position) {
        // The size check ignores positions past the end of the list; for example, position 5 on a
        // three-item list does nothing.
        if (null != list && list.size() > position) {

            int type = list.get(position).getType();
            String url = list.get(position).getVideo();

            Bundle bundle = new Bundle();

            // The one item id is stored under both "paperId" and "corseId", so every target
            // activity receives the same value.
            String id = String.valueOf(list.get(position).getId());
            bundle.putString("paperId", id);
            bundle.putString("corseId", id);

            // Type 1 opens the exercise screen, type 2 the exam screen and type 3 the example
            // screen. Type 4 plays the item's video full screen with an empty title, and any other
            // type does nothing.
            switch (type) {
                case 1:
                    readyGo(ExerciseInHomeWorkActivity.class, bundle);
                    break;
                case 2:
                    readyGo(ExamInHomeWorkActivity.class, bundle);
                    break;
                case 3:
                    readyGo(ExampleActivity.class, bundle);
                    break;
                case 4:
                    JCVideoPlayerStandard.startFullscreen(this, JCVideoPlayerStandard.class, url, "");
                    break;

            }


        }
    }
}
