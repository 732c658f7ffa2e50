/*
 * Loads the exercises of one paper and lets the user move between answering and reviewing them.
 * onCreate reads paperId and a submitted flag from the intent, sets up the list, starts the load
 * and records a start time. The shared type field drives both the fab icon and whether question
 * titles show. In commit mode the fab opens the commit screen with the start and end times. After
 * that, a result sets the new mode. In the other two modes the fab toggles between them locally.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.content.Intent;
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

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExerciseActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.example_list)
    RecyclerView mRecyclerView;
    @Bind(R.id.fab)
    FloatingActionButton fab;
    private ExerciseAdapter mAdapter;
    private List<Exam> list;

    private int endTime;
    private int startTime;
    /**
     * Submitted flag from the caller: 0 opens in commit mode; any other value opens in repeat
     * mode.
     */
    private int submited = 0;

    /**
     * Current mode, one of the three constants below. changeVisiable and the fab icon both read
     * it, so it must be updated before either is refreshed.
     */
    private int type = 0;
    private final int TYPE_COMMIT = 0;
    private final int TYPE_REPEAT = 1;
    private final int TYPE_COMPLETE = 2;


    private String paperId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);
        ButterKnife.bind(this);
        ivBack.setOnClickListener(this);
        fab.setOnClickListener(this);

        list = new ArrayList<Exam>();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new ExerciseAdapter(this, list);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .color(0xfff5f5f5)
                        .sizeResId(R.dimen.content_10dp)
                        .build());

        // Without extras, paperId stays null and type stays TYPE_COMMIT, so the request URL then
        // contains the text "null".
        if (getIntent() != null && getIntent().getExtras() != null) {
            paperId = getIntent().getExtras().getString("paperId");
            submited = getIntent().getExtras().getInt("submited");
            if (submited == 0) {
                type = TYPE_COMMIT;
            } else {
                type = TYPE_REPEAT;
            }
        }
        // Sets the commit icon first; the switch below replaces it for the mode actually chosen.
        fab.setImageResource(R.drawable.ic_assignment);

        // The load is asynchronous, so the list is still empty here and the items only show up in
        // the response callback.
        getData();
        // Start time in whole seconds since the epoch. It is later sent together with the end time
        // to the commit screen.
        startTime = (int) (System.currentTimeMillis() / 1000);
        switch (type) {
            case TYPE_COMMIT:
                fab.setImageResource(R.drawable.ic_assignment);
                break;
            case TYPE_REPEAT:
                fab.setImageResource(R.drawable.ic_complete);
                break;
            case TYPE_COMPLETE:
                fab.setImageResource(R.drawable.ic_redo);
                break;
        }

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
                // Commit mode hands off to the commit screen and keeps its mode until a result
                // comes back. Repeat and complete swap with each other, each with its own icon.
                switch (type) {
                    case TYPE_COMMIT:
                        // The end time is taken at tap time, so the duration covers everything
                        // from onCreate to this tap, including time spent in the background.
                        endTime = (int) (System.currentTimeMillis() / 1000);
                        Bundle bundle = new Bundle();
                        bundle.putString("paperId", paperId);
                        bundle.putInt("endTime", endTime);
                        bundle.putInt("startTime", startTime);
                        // Request code 1000. onActivityResult below checks the result code, not
                        // this value.
                        readyGoForResult(ExerciseCommitActivity.class, 1000, bundle);
                        break;
                    case TYPE_REPEAT:
                        type = TYPE_COMPLETE;
                        fab.setImageResource(R.drawable.ic_redo);
                        break;
                    case TYPE_COMPLETE:
                        fab.setImageResource(R.drawable.ic_complete);
                        type = TYPE_REPEAT;
                        break;

                }
                // Runs after every fab tap in all three modes, so the list always matches the
                // current type.
                changeVisiable();
                break;


        }
    }


    /**
     * Fetches the paper's exercise list with a GET and appends each parsed Exam to the shared
     * list. The progress dialog is closed in both the success and the error callback.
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
                    // A missing "array" leaves the list untouched, and the adapter is not
                    // refreshed.
                    JSONArray jsonArray = response.optJSONArray("array");
                    if (jsonArray != null) {
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            Exam exam = new Exam();
                            exam.fromJson(jsonArray.optJSONObject(i));
                            list.add(exam);
                        }
                        // Sets the title and visibility flags of the new items for the current
                        // mode before the adapter redraws them.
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
        // Caching is off, so each open of this screen asks the server again.
        jsonAuthRequest.setShouldCache(false);
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(), UserManager.ins().loginUser.getToken(), UserManager.ins().loginUser.getSid());
        }
        dialogShow("加载中...");
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, TAG_LOG);

    }


    /**
     * Marks every item visible. Titles show only in commit or repeat mode; for example, with type
     * TYPE_COMPLETE (2) show is false and every title is hidden. An empty list is skipped
     * entirely.
     */
    public void changeVisiable() {

        if (list != null && list.size() > 0) {
            int len = list.size();
            boolean show = false;
            if (type == TYPE_COMMIT || type == TYPE_REPEAT) {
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


    @Override
    public void onBackPressed() {
        // The video player gets the back press first; if it handles it, for example by leaving
        // full screen, the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reacts only to result code 1000 from the commit screen, and reads the new mode from its
        // "type" extra.
        if (resultCode == 1000) {
            // If the extra is missing, type becomes 5. That value matches no case below, so the
            // icon stays as it was, and changeVisiable hides all titles because 5 is neither
            // commit nor repeat.
            type = data.getIntExtra("type", 5);
            changeVisiable();
            switch (type) {
                case TYPE_COMMIT:
                    fab.setImageResource(R.drawable.ic_assignment);
                    break;
                case TYPE_REPEAT:
                    fab.setImageResource(R.drawable.ic_complete);
                    break;
                case TYPE_COMPLETE:
                    fab.setImageResource(R.drawable.ic_redo);
                    break;
            }
        }


    }
}
