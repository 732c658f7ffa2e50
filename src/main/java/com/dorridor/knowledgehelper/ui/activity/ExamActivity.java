/*
 * Runs a timed exam paper. onCreate reads the paper id, time limit and submitted flag from the
 * intent, sets up a DownTimer and a RecyclerView backed by ExamAdapter, then loads the questions
 * with getData. The type field holds the screen mode and is shared by onClick, changeVisiable and
 * onActivityResult. In answering mode the countdown runs and the floating button opens
 * ExamCommitActivity; in the other two modes the timer is hidden and the button toggles the
 * titleShow flag on every question. The timer follows the lifecycle (paused in onPause, resumed in
 * onResume, cancelled in onDestroy), and when it runs out the screen opens ExamCommitActivity
 * itself and finishes.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dorridor.knowledgehelper.util.DownTimer;
import com.dorridor.knowledgehelper.util.TimeUtil;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类说明：试卷
 */

public class ExamActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_timer)
    TextView tvTimer;
    @Bind(R.id.score_list)
    RecyclerView mRecyclerView;
    @Bind(R.id.fab)
    FloatingActionButton fab;

    private ExamAdapter mAdapter;
    // 试卷id
    private String paperId = "1";
    // 分钟数
    private int minute = 30;
    /**
     * Both hold seconds since the epoch, cast to int, and are passed to ExamCommitActivity under
     * the keys startTime and endTime.
     */
    private int startTime;
    private int endTime;
    // 是否已提交
    private int submited = 0;
    /**
     * Created in onCreate and used by every later lifecycle callback, so those callbacks rely on
     * onCreate having run first.
     */
    DownTimer timer;
    // 试题列表
    private List<Exam> list;
    // type 0 ---> 做题入口   1 ---> 查看解析入口 2 ---> 重做入口
    private int type = 0;

    //做题
    private final int TYPE_COMMIT = 0;
    //解析
    private final int TYPE_REPEAT = 1;
    //重做
    private final int TYPE_COMPLETE = 2;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        ButterKnife.bind(this);
        ivBack.setOnClickListener(this);
        fab.setOnClickListener(this);
        // Extras replace the defaults only when present. If the extras lack a key, getString
        // yields null and getInt yields 0; a missing minute then gives a total time of 0. A
        // submited value of 0 selects answering mode, and any other value selects review mode.
        if(getIntent() != null && getIntent().getExtras() != null){
            paperId = getIntent().getExtras().getString("paperId");
            minute = getIntent().getExtras().getInt("minute");
            submited = getIntent().getExtras().getInt("submited");
            if(submited == 0){
                type = TYPE_COMMIT;
            }else{
                type = TYPE_REPEAT;
            }
        }
        if(timer == null){
            timer = new DownTimer();
        }
        // Minutes become milliseconds: the default 30 gives 30*60*1000 = 1,800,000 ms, and
        // onInterval fires every 1000 ms to refresh the label.
        timer.setTotalTime(minute*60*1000);
        timer.setIntervalTime(1000);
        timer.setTimerLiener(new DownTimer.TimeListener() {
            @Override
            public void onFinish() {
                Toast.makeText(ExamActivity.this,"考试时间到",Toast.LENGTH_SHORT).show();
                //跳转至提交成功界面
                endTime = (int)(System.currentTimeMillis()/1000);
                Bundle bundle = new Bundle();
                bundle.putString("paperId", paperId);
                bundle.putInt("endTime",endTime);
                bundle.putInt("startTime",startTime);
                readyGo(ExamCommitActivity.class,bundle);
                //这个界面进行finish
                finish();
            }

            @Override
            public void onInterval(long remainTime) {
                tvTimer.setText(TimeUtil.formatTime(remainTime));
            }
        });

        // The adapter is built over this list, and getData later appends to it and calls
        // notifyDataSetChanged, so the list must exist before the adapter is created.
        list = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new ExamAdapter(this,list);
        mRecyclerView.setAdapter(mAdapter);  //设置分隔线
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(0xfff5f5f5)
                .sizeResId(R.dimen.content_10dp)
                .build());
        // getData only queues the request, and the questions arrive later on the main thread.
        // startTime is therefore taken when the request is queued, not when the questions are
        // shown.
        getData();
        startTime = (int)(System.currentTimeMillis()/1000);
        // A restored instance still refetches the questions and restarts the countdown from the
        // full time; saved state only triggers this toast.
        if(savedInstanceState != null){
            ToastUtil.showtoast("获取数据");
        }
        // Only answering mode starts the countdown. onCreate sets type only to TYPE_COMMIT or
        // TYPE_REPEAT, so the TYPE_COMPLETE branch is reached here only if that changes.
        switch (type){
            case TYPE_COMMIT:
                //开始计时
                timer.start();
                fab.setImageResource(R.drawable.ic_assignment);
                break;
            case TYPE_COMPLETE:
                //隐藏计时器
                tvTimer.setVisibility(View.GONE);
                fab.setImageResource(R.drawable.ic_redo);
                break;
            case TYPE_REPEAT:
                //隐藏计时器
                tvTimer.setVisibility(View.GONE);
                fab.setImageResource(R.drawable.ic_complete);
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
                // In answering mode the button opens ExamCommitActivity for a result and leaves
                // type as it is. In the other two modes each tap swaps type between TYPE_REPEAT
                // and TYPE_COMPLETE along with the icon. changeVisiable runs after every branch.
                switch (type){
                    //0 ---> 做题
                    case TYPE_COMMIT:
                        endTime = (int)(System.currentTimeMillis()/1000);
                        Bundle bundle = new Bundle();
                        bundle.putString("paperId", paperId);
                        bundle.putInt("endTime",endTime);
                        bundle.putInt("startTime",startTime);
                        readyGoForResult(ExamCommitActivity.class, 1000, bundle);
                        break;
                    // 1 ---> 查看解析 --- > 点击后重做
                    case TYPE_REPEAT:
                        type = TYPE_COMPLETE;
                        fab.setImageResource(R.drawable.ic_redo);
                        break;
                    //重做 ---> 点击后 查看解析
                    case TYPE_COMPLETE:
                        fab.setImageResource(R.drawable.ic_complete);
                        type = TYPE_REPEAT;
                        break;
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
        timer.cancel();
    }

    public void getData() {
        // The URL is examUrl followed by paperId and "/list"; with paperId "1", the path ends in
        // "1/list".
        JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.GET,
                Constant.examUrl +paperId+"/list", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialogDismiss();
                int code = response.optInt("code");
                String msg = response.optString("msg");
                if (code == 200) {
                    DLOG.e(TAG_LOG,"re = "+response.toString());

                    JSONArray jsonArray = response.optJSONArray("array");
                    // Each element becomes an Exam through fromJson and is appended. A missing
                    // array leaves the list unchanged and shows no toast, and a second call would
                    // append the same questions again.
                    if(jsonArray != null){
                        int len  = jsonArray.length();
                        for(int i=0;i<len;i++){
                            Exam exam = new Exam();
                            exam.fromJson(jsonArray.optJSONObject(i));
                            list.add(exam);
                        }
                        // changeVisiable notifies only for a non-empty list, so the following
                        // notify also covers an empty array.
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
                dialogDismiss();
            }
        });
        jsonAuthRequest.setShouldCache(false);
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(),UserManager.ins()
                    .loginUser.getToken(),UserManager.ins().loginUser.getSid());
        }
        // The dialog opens just before queueing, and both listeners dismiss it.
        dialogShow("加载中...");
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, TAG_LOG);
    }

    /**
     * Does nothing while the list is empty, so calls made before the data arrives have no effect.
     * Otherwise it marks every question visible and sets titleShow to true in answering and review
     * modes, false in redo mode; with type TYPE_COMPLETE, each question gets setTitleShow(false).
     */
    public void changeVisiable(){
        if(list != null && list.size() > 0){
            int len = list.size();
            boolean show = false;
            if(type == TYPE_COMMIT || type == TYPE_REPEAT){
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
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate and in review modes
        // where the timer was never started; onPause pauses it just as unconditionally.
        timer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        timer.pause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is tested, not the request code, so ExamCommitActivity has to return
        // 1000 for anything to happen. A missing type extra yields 5, which matches no case below,
        // so only changeVisiable runs and every title flag becomes false.
        if(resultCode == 1000){
            type = data.getIntExtra("type",5);
            changeVisiable();
            switch (type){
                // Going back to answering mode resumes the countdown; the other two modes cancel
                // it and hide its label.
                case TYPE_COMMIT:
                    fab.setImageResource(R.drawable.ic_assignment);
                    //开始计时
                    timer.resume();
                    break;
                case TYPE_COMPLETE:
                    //停止计时
                    timer.cancel();
                    //隐藏计时器
                    tvTimer.setVisibility(View.GONE);
                    fab.setImageResource(R.drawable.ic_redo);
                    break;
                case TYPE_REPEAT:
                    //停止计时
                    timer.cancel();
                    //隐藏计时器
                    tvTimer.setVisibility(View.GONE);
                    fab.setImageResource(R.drawable.ic_complete);
                    break;
            }
        }
    }
}
