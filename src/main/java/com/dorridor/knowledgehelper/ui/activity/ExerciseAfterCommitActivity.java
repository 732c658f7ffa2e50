/*
 * Shows a submitted paper's exercises and lets the fab switch between two review modes. onCreate
 * sets up the list on the same layout as the exercise screen, reads the required paperId and
 * starts the load. The type field decides whether question titles show, and each fab tap flips it,
 * swaps the icon and refreshes the list. The response callback fills the shared list and applies
 * the current mode to the new items.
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
import com.dorridor.knowledgehelper.ui.adapter.listener.OnRecyclerViewItemClickListener;
import com.dorridor.knowledgehelper.ui.request.JsonAuthRequest;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExerciseAfterCommitActivity extends BaseActivity implements View.OnClickListener, OnRecyclerViewItemClickListener {

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.example_list)
    RecyclerView mRecyclerView;
    @Bind(R.id.fab)
    FloatingActionButton fab;
    private ExerciseAdapter mAdapter;
    private List<Exam> list;

    /**
     * Starts at 0, which is TYPE_REPEAT in this class, so titles show after the first load; this
     * matches the complete icon set in onCreate.
     */
    private int type = 0;
    private final int TYPE_REPEAT = 0;
    private final int TYPE_COMPLETE = 1;


    private String paperId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);
        ButterKnife.bind(this);
        ivBack.setOnClickListener(this);
        fab.setOnClickListener(this);


        list = new ArrayList<Exam>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new ExerciseAdapter(this, list);
        mRecyclerView.setAdapter(mAdapter);
        // Item clicks are routed to onItemClick below, which does nothing.
        mAdapter.setOnRecyclerViewItemClickListener(this);

        mRecyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .color(0xfff5f5f5)
                        .sizeResId(R.dimen.content_10dp)
                        .build());
        // No null checks here, so the caller must start this screen with extras that hold
        // "paperId".
        paperId = getIntent().getExtras().getString("paperId");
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

            case R.id.fab:
                // Two-state toggle: repeat goes to complete with the redo icon, and any other
                // value goes back to repeat with the complete icon.
                if (type == TYPE_REPEAT) {
                    type = TYPE_COMPLETE;
                    fab.setImageResource(R.drawable.ic_redo);
                } else {
                    fab.setImageResource(R.drawable.ic_complete);
                    type = TYPE_REPEAT;
                }
                changeVisiable();
                break;


        }
    }


    /**
     * Fetches the paper's exercises with a GET, parses each array element into an Exam and appends
     * it to the list. A non-200 code toasts the server's msg; Volley errors toast a connection
     * message or a generic one. The dialog is closed on every path.
     */
    public void getData() {

        DLOG.e(TAG_LOG, Constant.exerciseUrl + paperId + "/list");
        JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.GET, Constant.exerciseUrl + paperId + "/list", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialogDismiss();
                int code = response.optInt("code");
                String msg = response.optString("msg");
                if (code == 200) {

                    DLOG.e(TAG_LOG, "re = " + response.toString());
                    JSONArray jsonArray = response.optJSONArray("array");
                    if (jsonArray != null) {
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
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

                if (error instanceof NoConnectionError) {
                    ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                } else {
                    ToastUtil.showtoast(RT.getString(R.string.common_error));
                }
                dialogDismiss();
            }
        });
        // Caching is on, so Volley may answer a later load from its cache instead of the network.
        jsonAuthRequest.setShouldCache(true);
        dialogShow("加载中...");
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(), UserManager.ins().loginUser.getToken(), UserManager.ins().loginUser.getSid());
        }
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, TAG_LOG);

    }


    @Override
    public void onItemClick(View view, int position) {

    }


    /**
     * Makes every item visible and shows titles only in repeat mode; for example, after one fab
     * tap type is TYPE_COMPLETE, show is false and all titles are hidden. An empty list is left as
     * is.
     */
    public void changeVisiable() {

        if (list != null && list.size() > 0) {
            int len = list.size();
            boolean show = false;
            if (type == TYPE_REPEAT) {
                show = true;
            } else {
                show = false;
            }
            for (int i = 0; i < len; i++) {
                list.get(i).setTitleShow(show);
                list.get(i).setVisiable(true);
            }
            mAdapter.notifyDataSetChanged();
        }


    }


}
