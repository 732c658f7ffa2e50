/*
 * Shows one course's four study options (video, examples, exercises and exam) and enables each
 * button according to what the server reports for that course. onCreate binds the views, reads
 * courseId from the intent and calls getCourse. getCourse opens a loading dialog and fetches the
 * course's tabs; its response fills courseUrl and the three counts, then sets each button's
 * enabled state and label. onClick later uses courseUrl or courseId to start the video player or
 * open the matching list screen, so until the response arrives it sees the fields' initial empty
 * string.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.os.Bundle;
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
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.constant.UMConstant;
import com.dorridor.knowledgehelper.constant.UMEvent;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.ui.request.JsonAuthRequest;
import com.dorridor.knowledgehelper.util.StringUtil;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Event:选择类型页
 *
 */
public class ChoseTypeActivity extends BaseActivity implements View.OnClickListener{


    @Bind(R.id.iv_back)
    ImageView ivBack;

    @Bind(R.id.btn_studyvideo)
    Button btnStudyvideo;

    @Bind(R.id.btn_exercises)
    Button btnExercises;

    @Bind(R.id.btn_example)
    Button btnExample;

    @Bind(R.id.btn_exam)
    Button btnExam;

    /**
     * Set from the "courseId" intent extra; getStringExtra gives null when the extra is absent,
     * and String.valueOf on a null String yields the text "null".
     */
    String courseId = "";
    /**
     * Video address taken from element 0 of the response array; an empty value disables the video
     * button.
     */
    String courseUrl = "";

    /**
     * Counts from elements 1, 2 and 3 of the response array; a count of 0 disables its button.
     */
    int exampleCount = 0;
    int exercisesCount = 0;
    int examCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_type);
        ButterKnife.bind(this);
        ivBack.setOnClickListener(this);
        btnStudyvideo.setOnClickListener(this);
        btnExample.setOnClickListener(this);
        btnExercises.setOnClickListener(this);
        btnExam.setOnClickListener(this);
        // courseId must be read before getCourse, because the request URL is built from it.
        courseId = getIntent().getStringExtra("courseId");
        getCourse();

    }

    /**
     * Returning false here goes together with the null mode returned below.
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
                this.finish();
                break;
            case R.id.btn_studyvideo:
                UMEvent.event(UMConstant.eventMindMapVideos);
                // Plays courseUrl fullscreen with an empty title; before the response arrives
                // courseUrl is still "".
                JCVideoPlayerStandard.startFullscreen(this, JCVideoPlayerStandard.class, courseUrl,"");
                break;
            case R.id.btn_example:
                UMEvent.event(UMConstant.eventBrainLegendTitle);
                // The example screen receives the id under the key "corseId", while the exercise
                // and exam screens receive it under "paperId".
                Bundle bundle = new Bundle();
                bundle.putString("corseId",String.valueOf(courseId));
                readyGo(ExampleActivity.class,bundle);
                break;
            case R.id.btn_exercises:
                UMEvent.event(UMConstant.eventMindMapExercise);
                Bundle bundle1 = new Bundle();
                bundle1.putString("paperId",String.valueOf(courseId));
                readyGo(ExerciseListActivity.class,bundle1);
                break;
            case R.id.btn_exam:
                UMEvent.event(UMConstant.eventMindMapExam);
                Bundle bundle2 = new Bundle();
                bundle2.putString("paperId",String.valueOf(courseId));
                readyGo(ExamListActivity.class,bundle2);
                break;
        }
    }

    /**
     * Requests getChoseTypeUrl + courseId + "/tabs", so a courseId of "12" ends the URL in
     * "12/tabs".
     */
    public void getCourse(){
        DLOG.e(TAG_LOG,Constant.getChoseTypeUrl+courseId+"/tabs");
        JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.GET, Constant.getChoseTypeUrl+courseId+"/tabs",null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Both callbacks close the dialog first, because dialogShow opened it before the
                // request was queued.
                dialogDismiss();
                if (response != null) {
                    int code = response.optInt("code");
                    String msg = response.optString("msg");
                    if(code == 200){
                        DLOG.e(TAG_LOG, "response = " + response.toString());
                        JSONArray jsonArray = response.optJSONArray("array");
                        // optString gives "" and optInt gives 0 for a missing element. For
                        // example, [url, 3, 0, 2] enables "例题(3)" and "考试(2)" and disables
                        // exercises.
                        courseUrl = jsonArray.optString(0);
                        exampleCount = jsonArray.optInt(1);
                        exercisesCount = jsonArray.optInt(2);
                        examCount = jsonArray.optInt(3);
                        if(StringUtil.isEmpty(courseUrl)){
                            btnStudyvideo.setEnabled(false);
                        }else{
                            btnStudyvideo.setEnabled(true);
                        }
                        // A label is rewritten only when its count is non-zero; a disabled button
                        // keeps its layout text.
                        if(exampleCount==0){
                            btnExample.setEnabled(false);
                        }else{
                            btnExample.setEnabled(true);
                            btnExample.setText("例题("+String.valueOf(exampleCount)+")");
                        }
                        if(examCount==0){
                            btnExam.setEnabled(false);
                        }else{
                            btnExam.setEnabled(true);
                            btnExam.setText("考试("+String.valueOf(examCount)+")");
                        }
                        if(exercisesCount==0){
                            btnExercises.setEnabled(false);
                        }else{
                            btnExercises.setEnabled(true);
                            btnExercises.setText("习题("+String.valueOf(exercisesCount)+")");
                        }
                    }else{
                        // On a non-200 code the server's msg is shown and the buttons are left as
                        // they were.
                        ToastUtil.showtoast(msg);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogDismiss();
                // A missing connection gets its own message; every other failure gets the generic
                // error text.
                if(error instanceof NoConnectionError){
                    ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                }else{
                    ToastUtil.showtoast(RT.getString(R.string.common_error));
                }
            }
        });

        // Caching is off, so each visit fetches fresh counts.
        jsonAuthRequest.setShouldCache(false);
        dialogShow("加载中...");
        // The auth key is attached only for a logged-in user; otherwise the request goes out
        // without it.
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(), UserManager.ins().loginUser.getToken());
        }
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, TAG_LOG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog in case the screen ends before either callback has run.
        dialogDismiss();
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the video player consumed the press, for example by leaving
        // fullscreen; only otherwise does the screen handle back itself.
        if (!JCVideoPlayer.backPress()){
            super.onBackPressed();
        }
    }
}
