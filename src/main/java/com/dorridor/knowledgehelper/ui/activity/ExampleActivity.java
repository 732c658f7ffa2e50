/*
 * Loads the examples of one course and shows them in a vertical list with dividers. onCreate binds
 * the views, attaches an ExampleAdapter over the shared list with this activity as item listener,
 * reads the course id from the intent, and then calls getData. The Volley response parses each
 * array entry into an Example, appends it, and refreshes the adapter. Failures and non-200 body
 * codes only show a toast.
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
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.Example;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.ui.adapter.ExampleAdapter;
import com.dorridor.knowledgehelper.ui.adapter.listener.OnRecyclerViewItemClickListener;
import com.dorridor.knowledgehelper.ui.request.JsonAuthRequest;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ExampleActivity 显示视频列表 ，暂时没有添加点击播放功能
 */

public class ExampleActivity extends BaseActivity implements View.OnClickListener, OnRecyclerViewItemClickListener {

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.example_list)
    RecyclerView mRecyclerView;
    /**
     * Holds the course id read in onCreate; it stays null until then and is used only to build the
     * request URL.
     */
    private String corseId  ;
    private List<Example> list;
    private ExampleAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example);
        ButterKnife.bind(this);
        ivBack.setOnClickListener(this);
        // The list is created before the adapter so that both share one instance.
        list = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new ExampleAdapter(this,list);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnRecyclerViewItemClickListener(this);
        // Adds a gap between rows drawn in the opaque ARGB colour 0xfff5f5f5, sized by the
        // content_10dp dimension.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(0xfff5f5f5)
                .sizeResId(R.dimen.content_10dp)
                .build());
        // The id is read after the list is wired and just before getData, which needs it; the
        // intent must carry extras with a "corseId" string.
        corseId = getIntent().getExtras().getString("corseId");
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
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
    public void getData(){
        // For course "3" the URL is examplesUrl followed by "3/examples".
        DLOG.e(TAG_LOG,Constant.examplesUrl + corseId + "/examples");
        JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(
                Request.Method.GET, Constant.examplesUrl + corseId + "/examples", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int code = response.optInt("code");
                        String msg = response.optString("msg");
                        // 200 is the code field of the JSON body, and any other value shows the
                        // body's msg.
                        if (code == 200) {
                            DLOG.e(TAG_LOG, "re = " + response.toString());
                            JSONArray jsonArray = response.optJSONArray("array");
                            if (jsonArray != null) {
                                // Each entry is appended without a clear, so items from any
                                // earlier call remain.
                                int len = jsonArray.length();
                                for (int i = 0; i < len; i++) {
                                    Example example = new Example();
                                    example.fromJson(jsonArray.optJSONObject(i));
                                    list.add(example);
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
                // A missing connection gets its own message, and every other Volley error shows
                // the common one.
                if (error instanceof NoConnectionError) {
                    ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                } else {
                    ToastUtil.showtoast(RT.getString(R.string.common_error));
                }
            }
        });
        // With caching off, each visit goes to the network.
        jsonAuthRequest.setShouldCache(false);
        // The three login values are set only when a user is logged in.
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid()
                    , UserManager.ins().loginUser.getToken(), UserManager.ins().loginUser.getSid());
        }
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, TAG_LOG);
    }

    /**
     * Row taps arrive here with the adapter position, and no action is taken.
     */
    @Override
    public void onItemClick(View view, int position) {

    }
}
