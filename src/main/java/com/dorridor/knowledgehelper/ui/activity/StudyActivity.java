/*
 * Study summary screen. After binding its views it sets the chart's empty-state text and fetches
 * today's counts from Constant.todayUrl. A 200 reply fills the chapter, example and exercise
 * labels from its object field. Any other code shows the returned message, and a network failure
 * shows either a connection error or a generic error. A progress dialog covers the request, and
 * both listeners close it.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.os.Bundle;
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
import com.github.mikephil.charting.charts.LineChart;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.ui.request.JsonAuthRequest;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import org.json.JSONObject;

public class StudyActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_zhangjie_count)
    TextView tvZhangjieCount;
    @Bind(R.id.tv_liti_count)
    TextView tvLitiCount;
    @Bind(R.id.tv_xiti_count)
    TextView tvXitiCount;
    @Bind(R.id.tv_cuowu_count)
    TextView tvCuowuCount;
    @Bind(R.id.chart1)
    LineChart chart1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        ivBack.setOnClickListener(this);
        // Text the chart shows while it holds no data; getData updates only the labels, not the
        // chart.
        chart1.setNoDataText("没有图表数据");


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
            default:
                break;
        }
    }

    /**
     * Shows the dialog first, then queues an uncached GET that carries credentials when the user
     * is logged in; the listeners below run when the reply or the error comes back.
     */
    public void getData() {
        dialogShow("加载数据中...");
        JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.GET, Constant.todayUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null reply skips parsing but still reaches the dismiss at the end.
                        if (null != response) {
                            DLOG.e(TAG_LOG, "response = " + response.toString());
                            int code = response.optInt("code");
                            String msg = response.optString("msg");
                            if (code == 200) {
                                // optInt gives 0 for any missing count, so that label then shows
                                // 0.
                                JSONObject jsonObject = response.optJSONObject("object");
                                int chapter = jsonObject.optInt("chapter");
                                int exercises = jsonObject.optInt("exercises");
                                int example = jsonObject.optInt("example");
                                // Keys map to labels by meaning, not by order: example goes to the
                                // liti label and exercises to the xiti label.
                                tvZhangjieCount.setText(String.valueOf(chapter));
                                tvLitiCount.setText(String.valueOf(example));
                                tvXitiCount.setText(String.valueOf(exercises));
                            } else {
                                ToastUtil.showtoast(msg);
                            }
                        }
                        dialogDismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Here the dialog closes before the toast, while the success path closes
                        // it only after the labels are updated.
                        dialogDismiss();
                        if (error instanceof NoConnectionError) {
                            ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                        } else {
                            ToastUtil.showtoast(RT.getString(R.string.common_error));
                        }
                    }
                });
        // Caching is off, so each visit fetches fresh counts.
        jsonAuthRequest.setShouldCache(false);
        if (UserManager.ins().isLogin()) {
            // Credentials are added only when UserManager reports a login; otherwise the request
            // goes out without them.
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(), UserManager.ins().loginUser.getToken(), UserManager.ins().loginUser.getSid());
        }
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, TAG_LOG);

    }
}
