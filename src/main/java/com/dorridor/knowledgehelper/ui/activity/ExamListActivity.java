/*
 * Lists the exam papers of one course and opens the paper the user picks. onCreate reads the
 * course id, attaches a PaperListItemAdapter over the shared list with this activity as its click
 * listener, and calls getData. getData shows a loading dialog and queues a GET request. Either
 * callback dismisses the dialog, and a successful response replaces the list with parsed
 * PaperListItem entries. Tapping an entry passes its id and submitted flag to StartExamActivity
 * and closes this screen.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.VolleyError;
import com.android.volley.log.DLOG;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.PaperListItem;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.ui.adapter.PaperListItemAdapter;
import com.dorridor.knowledgehelper.ui.adapter.listener.OnRecyclerViewItemClickListener;
import com.dorridor.knowledgehelper.ui.request.JsonAuthRequest;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ExamListActivity 显示练习的列表，用于往下走，显示试卷 paperId
 */

public class ExamListActivity extends BaseActivity implements View.OnClickListener, OnRecyclerViewItemClickListener {

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.exam_list)
    RecyclerView mRecyclerView;
    /**
     * Filled from the intent extra keyed "paperId", this value becomes the path segment between
     * paperListUrl and "/exam/papers".
     */
    private String courseId = "";
    /**
     * The adapter reads this same instance, and onItemClick indexes it by adapter position, so it
     * must match what is shown.
     */
    private List<PaperListItem> list;
    private PaperListItemAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examlist);
        ButterKnife.bind(this);
        ivBack.setOnClickListener(this);
        list = new ArrayList<>();
        if(getIntent() != null){
            courseId = getIntent().getExtras().getString("paperId");
        }
        mAdapter = new PaperListItemAdapter(this,list);
        mRecyclerView.setAdapter(mAdapter);
        // Item taps come back to onItemClick below.
        mAdapter.setOnRecyclerViewItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        getData();
    }

    /**
     * The base class's two transition hooks get false here and a null mode below.
     */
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
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void getData(){
        // Logs the full request URL; for example, course "5" gives paperListUrl followed by
        // "5/exam/papers".
        DLOG.e(TAG_LOG,Constant.paperListUrl + courseId + "/exam/papers");
        JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(
                Request.Method.GET, Constant.paperListUrl + courseId + "/exam/papers", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is dismissed first, so it closes even when the body carries
                        // an error code.
                        dialogDismiss();
                        int code = response.optInt("code");
                        String msg = response.optString("msg");
                        if (code == 200) {
                            // The list is cleared only on a success code, so a failed reload keeps
                            // the old entries on screen.
                            list.clear();
                            DLOG.e(TAG_LOG, "re = " + response.toString());
                            JSONArray jsonArray = response.optJSONArray("array");
                            if (jsonArray != null) {
                                int len = jsonArray.length();
                                for (int i = 0; i < len; i++) {
                                    PaperListItem paperListItem = new PaperListItem();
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
                if (error instanceof NoConnectionError) {
                    ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                } else {
                    ToastUtil.showtoast(RT.getString(R.string.common_error));
                }
                // Both callbacks dismiss the dialog, which pairs them with the dialogShow made
                // before the request is queued.
                dialogDismiss();
            }
        });
        jsonAuthRequest.setShouldCache(false);
        // The dialog is shown before the request is queued, so the dismiss in either callback has
        // a dialog to close.
        dialogShow("加载中...");
        // Credentials are attached only for a logged-in user.
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid()
                    , UserManager.ins().loginUser.getToken(), UserManager.ins().loginUser.getSid());
        }
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, TAG_LOG);
    }

    @Override
    public void onItemClick(View view, int position) {
        Bundle bundle = new Bundle();
        // The numeric id is passed as a string under "paperId", and the submitted flag as an int
        // under "submited".
        String id = String.valueOf(list.get(position).getId());
        int  submited = list.get(position).getSubmited();
        bundle.putString("paperId",id);
        bundle.putInt("submited",submited);
        readyGo(StartExamActivity.class,bundle);
        // finish removes this list from the back stack, so leaving the exam does not return here.
        finish();
    }
}
