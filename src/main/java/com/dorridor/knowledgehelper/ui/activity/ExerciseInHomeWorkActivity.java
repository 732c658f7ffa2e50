/*
 * Loads the exercises of one paper from the server and shows them in a vertical list. onCreate
 * binds the views, builds the list that getData later fills in place, reads paperId from the
 * starting Intent and calls getData. getData sends an authenticated GET and turns each element of
 * the reply's "array" into an Exam. It then clears each item's title and visibility flags through
 * changeVisiable and refreshes the adapter. The back icon closes the screen, and the fab opens
 * ExerciseCommitActivity with the same paperId.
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
import com.melnykov.fab.FloatingActionButton;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.Exam;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.ui.adapter.ExerciseAdapter;
import com.dorridor.knowledgehelper.ui.request.JsonAuthRequest;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExerciseInHomeWorkActivity extends BaseActivity implements View.OnClickListener {



    private String paperId;

    @Bind(R.id.iv_back)
    ImageView ivBack;

    @Bind(R.id.example_list)
    RecyclerView mRecyclerView;
    @Bind(R.id.fab)
    FloatingActionButton fab;

    private List<Exam> list;
    private ExerciseAdapter mAdapter;
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);

        // Must run before the listeners below, since the bound fields stay null until then.
        ButterKnife.bind(this);

        ivBack.setOnClickListener(this);
        fab.setOnClickListener(this);
        // getData appends to this same list instance and only notifies the adapter, so the list is
        // created before the adapter receives it.
        list = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new ExerciseAdapter(this, list);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(0xfff5f5f5).sizeResId(R.dimen.content_10dp).build());

        // Expects the starting Intent to carry extras with a paperId string; that value builds the
        // request URL and is forwarded by the fab.
        paperId = getIntent().getExtras().getString("paperId");

        fab.setVisibility(View.GONE);
        fab.setImageResource(R.drawable.ic_complete);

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
            // Passes paperId on and finishes, so going back from the commit screen does not return
            // here.
            case R.id.fab://跳转到提交页面
                Bundle bundle = new Bundle();
                bundle.putString("paperId", paperId);
                readyGo(ExerciseCommitActivity.class, bundle);
                finish();
                break;
        }
    }


    public void getData() {

        // Logs the request URL; for example, paperId "12" gives exerciseUrl followed by "12/list".
        DLOG.e(TAG_LOG, Constant.exerciseUrl + paperId  + "/list");

        JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(
                Request.Method.GET, Constant.exerciseUrl + paperId  + "/list", null, new Response
                .Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // optInt yields 0 for a missing code, so such a reply is handled as a failure and
                // only msg is toasted.
                int code = response.optInt("code");
                String msg = response.optString("msg");
                if (code == 200) {
                    DLOG.e(TAG_LOG, "re = " + response.toString());
                    // When "array" is absent or is not an array, nothing is added and the list is
                    // not redrawn.
                    JSONArray jsonArray = response.optJSONArray("array");
                    if (jsonArray != null) {
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            Exam exam = new Exam();
                            exam.fromJson(jsonArray.optJSONObject(i));
                            list.add(exam);
                        }
                        // Runs after every item is appended, so each newly loaded Exam is stored
                        // with both display flags false.
                        changeVisiable();//设置单选选择题题目不显示
                        mAdapter.notifyDataSetChanged();
                    }

                } else {
                    ToastUtil.showtoast(msg);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A missing connection gets its own message; every other Volley error shows the
                // generic one.
                if (error instanceof NoConnectionError) {
                    ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                } else {
                    ToastUtil.showtoast(RT.getString(R.string.common_error));
                }
            }
        });

        // Caching is off, so each call reaches the server.
        jsonAuthRequest.setShouldCache(false);
        // Credentials from the logged-in user are attached only when someone is logged in;
        // otherwise the request goes without them.
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(), UserManager.ins()
                    .loginUser
                    .getToken(), UserManager.ins().loginUser.getSid());
        }
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, TAG_LOG);
    }


    /**
     * Sets titleShow and visiable to false on every Exam in the list and redraws it; a null or
     * empty list is left untouched without a redraw.
     */
    public void changeVisiable(){
        if(list != null && list.size() > 0){
            int len = list.size();
            for(int i = 0;i < len;i++){
                list.get(i).setTitleShow(false);
                list.get(i).setVisiable(false);
            }
            mAdapter.notifyDataSetChanged();
        }
    }


}
