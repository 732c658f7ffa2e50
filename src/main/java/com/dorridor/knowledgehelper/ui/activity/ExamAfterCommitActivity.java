/*
 * Shows an already submitted exam paper for review, with no countdown. onCreate reads the paper
 * id, hides the timer label, attaches ExamAdapter to the list and calls getData, which fetches the
 * questions and appends them. The type field flips between review and redo on each tap of the
 * floating button. After every flip, changeVisiable pushes the matching titleShow flag into each
 * question and refreshes the adapter. Back presses go first to JCVideoPlayer, and the screen
 * closes only when the player does not handle the press.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.VolleyError;
import com.android.volley.log.DLOG;
import com.melnykov.fab.FloatingActionButton;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.Exam;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.ui.adapter.ExamAdapter;
import com.dorridor.knowledgehelper.ui.request.JsonAuthRequest;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类说明： 交卷成功后 进入查看解析界面
 */

public class ExamAfterCommitActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_timer)
    TextView tvTimer;
    @Bind(R.id.score_list)
    RecyclerView mRecyclerView;
    @Bind(R.id.fab)
    FloatingActionButton fab;

    /**
     * Here type 0 means review and 1 means redo, while ExamActivity uses 1 and 2 for those modes.
     * The starting value 0 shows titles on the first load, and paperId keeps "1" only when the
     * intent carries no extras.
     */
    private ExamAdapter mAdapter;
    // 试卷id
    private String paperId = "1";

    // 试题列表
    private List<Exam> list;
    // type 0 ---> 查看解析   1 ---> 重做
    private int type = 0;
    //解析
    private final int TYPE_REPEAT = 0;
    //重做
    private final int TYPE_COMPLETE = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        ButterKnife.bind(this);
        ivBack.setOnClickListener(this);
        fab.setOnClickListener(this);
        if(getIntent() != null && getIntent().getExtras() != null){
            paperId = getIntent().getExtras().getString("paperId");
        }
        // Hidden at once because this screen never runs a countdown.
        tvTimer.setVisibility(View.GONE);
        list = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new ExamAdapter(this,list);
        mRecyclerView.setAdapter(mAdapter);  //设置分隔线
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(0xfff5f5f5)
                .sizeResId(R.dimen.content_10dp)
                .build());
        // Starts with the icon that ExamActivity also uses for review mode, matching the starting
        // type.
        fab.setImageResource(R.drawable.ic_complete);
        // Unlike ExamActivity, no progress dialog is shown here, so neither listener has one to
        // dismiss.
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
            case R.id.fab:
                // Each tap flips the mode: review becomes redo with the redo icon, and redo
                // becomes review with the complete icon.
                if(type == TYPE_REPEAT){
                    type = TYPE_COMPLETE;
                    fab.setImageResource(R.drawable.ic_redo);
                }else{
                    fab.setImageResource(R.drawable.ic_complete);
                    type = TYPE_REPEAT;
                }
                changeVisiable();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void getData() {
        JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.GET,
                Constant.examUrl+ paperId+"/list", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int code = response.optInt("code");
                String msg = response.optString("msg");
                if (code == 200) {
                    DLOG.e(TAG_LOG,"re = "+response.toString());

                    // Elements are appended to the existing list, so a repeated fetch would add
                    // duplicate questions; a missing array changes nothing and shows no toast.
                    JSONArray jsonArray = response.optJSONArray("array");
                    if(jsonArray != null){
                        int len  = jsonArray.length();
                        for(int i=0;i<len;i++){
                            Exam exam = new Exam();
                            exam.fromJson(jsonArray.optJSONObject(i));
                            list.add(exam);
                        }
                        changeVisiable();
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showtoast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(error instanceof NoConnectionError){
                    ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                }else {
                    ToastUtil.showtoast(RT.getString(R.string.common_error));
                }
            }
        });
        // Caching is on, so Volley may answer a repeat fetch of the same URL from its cache
        // instead of the network.
        jsonAuthRequest.setShouldCache(true);
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(),UserManager.ins()
                    .loginUser.getToken(),UserManager.ins().loginUser.getSid());
        }
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, TAG_LOG);
    }

    /**
     * Does nothing for an empty list. Otherwise it marks every question visible and sets titleShow
     * to true only in review mode (type 0), then refreshes the adapter.
     */
    public void changeVisiable(){
        if(list != null && list.size() > 0){
            int len = list.size();
            boolean show = false;
            if(type == TYPE_REPEAT ){
                show = true;
            }
            for(int i=0;i<len;i++){
                list.get(i).setTitleShow(show);
                list.get(i).setVisiable(true);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // The screen closes only when JCVideoPlayer.backPress returns false; a true result means
        // the player used the press itself.
        if (!JCVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }



}
