/*
 * Shows a mind map web page in a WebView and turns taps on its links into course access checks.
 * onCreate configures the WebView and loads baseUrl + "/mind/" + the "mindlink" extra, sending the
 * logged-in user's credentials and the usable screen size as request headers. The WebView client
 * intercepts every navigation: a URL with a query part becomes courseId and triggers verify, and a
 * URL without one closes the activity. verify asks the server whether the course is available and
 * opens either the course type screen or the purchase list.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.ui.request.JsonAuthRequest;
import com.dorridor.knowledgehelper.util.PhoneUtil;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MindMapActivity extends BaseActivity implements View.OnClickListener{

    private WebSettings webSettings;

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.webview)
    WebView webView;

    private String mindlink;

    /**
     * Static, so every instance shares one map; each onCreate overwrites the same five keys before
     * loading.
     */
    static private Map<String,String> sendHeader = new HashMap<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mindmap);
        ButterKnife.bind(this);
        ivBack.setOnClickListener(this);

        webView.requestFocus();
        // Starts at 20 percent zoom.
        webView.setInitialScale(20);
        webSettings = webView.getSettings();

		 /* 设置布局 */
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

		/* 保存表单数据 */
        webSettings.setSaveFormData(true);

		/* 支持运行JavaScript */
        webSettings.setJavaScriptEnabled(true);

		/* 支持打开新窗口 */
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setDomStorageEnabled(true);

		 /* 支持缩放 */
        // 设置出现缩放工具
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

		/* 缩放至屏幕的大小 */
        webSettings.setUseWideViewPort(true);

        // 通过反射将WebView切换为软件渲染
        try {
            // Switches the WebView to software rendering through reflection. Any failure is only
            // printed, and the page still loads with the default layer type.
            Method m = WebView.class.getMethod("setLayerType", int.class, Paint.class);
            m.setAccessible(true);
            m.invoke(webView, View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView.setWebViewClient(new MyWebViewClient());

        // Needs an intent with extras that include "mindlink"; getExtras() returns null when there
        // are none.
        mindlink = getIntent().getExtras().getString("mindlink");
        DLOG.e(TAG_LOG,mindlink);
        // Reads loginUser directly, so a user must already be logged in when this screen opens.
        sendHeader.put("ukey", UserManager.ins().loginUser.getEid());
        sendHeader.put("token", UserManager.ins().loginUser.getToken());
        sendHeader.put("sid",String.valueOf(UserManager.ins().loginUser.getSid()));
        // Three quarters of the window height in integer arithmetic, dividing first: a height of
        // 1920 gives 480 × 3 = 1440, and 1001 gives 250 × 3 = 750.
        int h = PhoneUtil.getWindowHeight(this) / 4 *3;
        int w = PhoneUtil.getWindowWidth(this);
        sendHeader.put("devW", String.valueOf(w));
        sendHeader.put("devH", String.valueOf(h));
        DLOG.e(TAG_LOG," h="+h + "w = " + w);
        // The headers go with this first load only; later link taps never load in the WebView
        // because the client intercepts them.
        webView.loadUrl(Constant.baseUrl + "/mind/"+mindlink,sendHeader);
    }

    /**
     * Routes link taps back into the activity and shows a loading dialog while a page loads.
     */
    private class MyWebViewClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
           // Splits on a literal '?'. "…/course?123" gives ["…/course", "123"], so courseId
           // becomes "123". With more than one '?', only the second piece is used. With no '?',
           // the length is 1 and the activity finishes. Returning true keeps the WebView from
           // navigating in every case.
           String[] chose = url.split("\\?");
            if (chose.length >= 2) {
                courseId = chose[1];
                verify();
            } else
                finish();
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Closes the loading dialog that onPageStarted opened.
            dialogDismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            dialogShow("加载中...");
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
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Set just before each verify call and read when the response arrives, so a second tap before
     * the first reply changes which id the reply opens.
     */
    String courseId;
    /**
     * Sends a POST to the verify URL with no body. On code 200, an "object" of 1 opens
     * ChoseTypeActivity with courseId; any other value, including a missing one that optInt reads
     * as 0, opens BuyListActivity. Other codes show the server's "msg". A network failure shows
     * the no-connection message, and any other error shows a generic one.
     */
    public void verify(){

        final String url = Constant.getVerifykUrl;
        JsonAuthRequest jsonAuthRequest = new JsonAuthRequest (Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            int code = response.optInt("code");
                            String message = response.optString("msg");
                            if (code == 200) {
                                DLOG.e(TAG_LOG, "response = " + response.toString());
                                boolean flag = response.optInt("object")==1?true:false;
                                if (flag) {
                                    Intent i = new Intent(MindMapActivity.this, ChoseTypeActivity.class);
                                    i.putExtra("courseId", courseId);
                                    MindMapActivity.this.startActivity(i);
                                } else {
                                    readyGo(BuyListActivity.class);
                                }
                            } else
                                ToastUtil.showtoast(message);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                } else {
                    ToastUtil.showtoast(RT.getString(R.string.common_error_1));
                }
            }
        });
        // Not cached, so every tap asks the server again.
        jsonAuthRequest.setShouldCache(false);
        // Adds the user's credentials only while a user is logged in.
        if(UserManager.ins().isLogin())
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(), UserManager.ins().loginUser.getToken(),
                    UserManager.ins().loginUser.getSid());
        // Queued under this activity's log tag.
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, TAG_LOG);
    }
}
