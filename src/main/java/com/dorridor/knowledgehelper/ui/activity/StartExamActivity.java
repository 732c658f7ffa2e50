/*
 * Exam intro screen. It reads paperId and submited from the launching Intent, fetches the paper's
 * summary, and shows the paper's name with its question count and time limit. On Start it passes
 * paperId, the fetched minute and submited to ExamActivity, then finishes. onCreate binds the
 * views and calls initView, which sets the listeners, reads the extras and starts getData. The
 * response handler fills the minute field that the Start click later reads.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.VolleyError;
import com.android.volley.log.DLOG;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.ui.request.JsonAuthRequest;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartExamActivity extends BaseActivity implements View.OnClickListener{

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_exam_name)
    TextView tvExamName;
    @Bind(R.id.tv_desc)
    TextView tvDesc;
    @Bind(R.id.btn_start_exam)
    Button btnStartExam;

    private String paperId;
    /**
     * Read from the submited extra and passed on unchanged; getInt gives 0 when the key is absent.
     */
    private int submited = 0;//是否已交卷

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_guid);
        ButterKnife.bind(this);
        initView();
    }
    /**
     * Time limit in minutes, taken from the limittime field of the first array entry. It stays 0
     * until a 200 reply with a non-empty array arrives, so tapping Start before then passes 0.
     */
    private int minute;
    private void initView() {
        ivBack.setOnClickListener(this);
        btnStartExam.setOnClickListener(this);
        if(getIntent() != null) {
            paperId = getIntent().getExtras().getString("paperId");
            submited = getIntent().getExtras().getInt("submited");
        }
        // Called after the extras are read, because getData builds its URL from paperId.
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
            case R.id.btn_start_exam:
                Bundle bundle = new Bundle();
                bundle.putString("paperId",paperId);
                bundle.putInt("minute",minute);
                bundle.putInt("submited",submited);
                // finish right after the launch removes this intro screen, so it is not kept
                // behind the exam.
                readyGo(ExamActivity.class, bundle);
                finish();
                break;
            default:
                break;
        }
    }
    public void getData() {
        // The path is startExamUrl, then paperId, then /home; for example, a paperId of 42 appends
        // 42/home to startExamUrl.
        JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.GET, Constant.startExamUrl + paperId + "/home", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject re) {
                        dialogDismiss();
                        int code = re.optInt("code");
                        String msg = re.optString("msg");
                        if (code == 200) {
                            DLOG.e(TAG_LOG, "re = " + re.toString());
                            // Only index 0 of array is used; a missing or empty array leaves the
                            // default texts and minute unchanged.
                            JSONArray array = re.optJSONArray("array");
                            if(array!=null){
                                int len = array.length();
                                if(len > 0) {
                                    JSONObject jsonObject = array.optJSONObject(0);
                                    int count = jsonObject.optInt("count");
                                    minute = jsonObject.optInt("limittime");
                                    String name = jsonObject.optString("name");
                                    // With count 20 and limittime 45, the description shows 20 as
                                    // the question count and 45 as the minutes; optInt turns
                                    // missing numbers into 0.
                                    tvDesc.setText("本试卷共有"+ count+"道题，限时"+minute+"分钟 ");
                                    tvExamName.setText(name);
                                }
                            }


                        }else {
                            ToastUtil.showtoast(msg);
                        }

                    }
                },
                new Response.ErrorListener() {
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
        jsonAuthRequest.setShouldCache(false);
        // The dialog opens before the request is queued, and both listeners dismiss it.
        dialogShow("加载中...");
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(), UserManager.ins().loginUser.getToken(), UserManager.ins().loginUser.getSid());
        }
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, TAG_LOG);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses after the base teardown, so a dialog still open from getData is closed when
        // the screen goes away.
        dialogDismiss();
    }

}
