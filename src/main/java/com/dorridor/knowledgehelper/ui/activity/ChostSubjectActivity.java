/*
 * Lists the subjects of one grade and, when one is tapped, saves that choice on the server and
 * locally, then restarts at the main screen. onCreate reads gradeId, textbookID and an entry type
 * from the extras, sets up the list with a header and an overlay controller, and calls getContent.
 * getContent refills mTextBookList and keeps the raw array in sjsonArray. onItemClick takes the
 * tapped entry's id and name and calls submitForSetting, whose success handler stores them, clears
 * the registered screens and opens MainActivity.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.VolleyError;
import com.android.volley.log.DLOG;
import com.android.volley.request.JsonObjectRequest;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.loading.VaryViewHelperController;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.TextBook;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.constant.UMConstant;
import com.dorridor.knowledgehelper.constant.UMEvent;
import com.dorridor.knowledgehelper.manager.ActivityManager;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.PreferenceHelper;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.ui.adapter.TextBookAdapter;
import com.dorridor.knowledgehelper.ui.adapter.listener.OnRecyclerViewItemClickListener;
import com.dorridor.knowledgehelper.ui.request.JsonAuthRequest;
import com.dorridor.knowledgehelper.ui.widget.MyDecoration;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChostSubjectActivity extends BaseActivity implements View.OnClickListener,OnRecyclerViewItemClickListener{

    private TextBookAdapter mAdapter;

    /**
     * This same list instance is handed to the adapter in onCreate; afterwards it is only cleared
     * and refilled, followed by notifyDataSetChanged.
     */
    private List<TextBook> mTextBookList;

    @Bind(R.id.iv_back)
    ImageView ivBack;

    @Bind(R.id.textbook_list)
    XRecyclerView mRecyclerView;

    /**
     * Bundle.getInt returns 0 for an absent key, so a missing gradeId, textbookID or
     * KEY_CHOSE_ENTER reads as 0.
     */
    private int gradeId;

    /**
     * subjectId and subjectName are set from the tapped entry before the submit request is built.
     */
    private int subjectId;

    private int textbookID;

    private String subjectName;

    private int type = 0;

    /**
     * Raw subject array from the last successful load, saved as KEY_SUBJECTS after a submit
     * succeeds. Entries exist only when it was set, so a tap never finds it null.
     */
    private JSONArray sjsonArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_textbook);
        ButterKnife.bind(this);
        // Registers this screen so that popAllActivity in the success handler closes it along with
        // the others.
        ActivityManager.getScreenManager().pushActivity(this);
        ivBack.setOnClickListener(this);
        // The intent must carry extras, since getExtras returns null when there are none.
        Bundle bundle = this.getIntent().getExtras();
        gradeId = bundle.getInt("gradeId");
        textbookID = bundle.getInt("textbookID");
        type = bundle.getInt("KEY_CHOSE_ENTER");
        LinearLayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(this);
        // The header is inflated against the content root with attachToRoot false, so its layout
        // parameters resolve without it being added there.
        View header = LayoutInflater.from(this).inflate(R.layout.header_chose, (ViewGroup) findViewById(android.R.id.content), false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mTextBookList = new ArrayList<>();
        // Must be created before getContent, because toggleShowLoading throws while the controller
        // is null.
        mVaryViewHelperController = new VaryViewHelperController(mRecyclerView);
        mRecyclerView.addHeaderView(header);
        // Loading more and pull-to-refresh are off; the list is loaded once, or again from the
        // error overlay's retry.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
        mAdapter = new TextBookAdapter(this, mTextBookList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnRecyclerViewItemClickListener(this);
        mRecyclerView.addItemDecoration(new MyDecoration(this,1));
        getContent();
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
                this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, int position) {
        UMEvent.event(UMConstant.eventSelectSubject);
        subjectId =  mTextBookList.get(position).getId();
        subjectName = mTextBookList.get(position).getName();
        // both entries (first choice: 0, Settings: 1) come with a chosen textbook, which only
        // changeLearnInfo sends (submit() sends grade and subject only)
        submitForSetting();

    }

    /**
     * 获取学科列表
     */
    public void getContent() {
        // Covers the list with the loading view until a non-null response restores it.
        toggleShowLoading(true, "加载中");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                Constant.getSubjectkUrl + "/" + gradeId,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            toggleShowLoading(false, "");
                            // Cleared before parsing so that a retry replaces the entries instead
                            // of appending to them.
                            mTextBookList.clear();
                            int code = response.optInt("code");
                            String msg = response.optString("msg");
                            if(code == 200){
                                JSONArray jsonArray = response.optJSONArray("array");
                                if (jsonArray != null) {
                                    sjsonArray = jsonArray;
                                    int len = jsonArray.length();
                                    for (int i = 0; i < len; i++) {
                                        TextBook textBook = new TextBook();
                                        // optJSONObject returns null for an element that is not an
                                        // object, and that null is passed to fromJson.
                                        textBook.fromJson(jsonArray.optJSONObject(i));
                                        mTextBookList.add(textBook);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }else{
                                ToastUtil.showtoast(msg);
                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showtoast("服务器或者网络错误");
                        // The error overlay's click calls getContent again, which acts as the
                        // retry path.
                        toggleShowError(true, "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getContent();
                            }
                        });
                    }
                });
        jsonObjectRequest.setShouldCache(false);
        VolleyHelper.getInstance().addRequest(jsonObjectRequest, TAG_LOG);
    }

    /**
     * 提交学科和年级到后台接口
     */
    public void submit(){
        // Posts with no body and puts the ids in the path: grade 3 and subject 7 give submitUrl +
        // "/3/7".
        JsonAuthRequest jsonObjectRequest = new JsonAuthRequest(Request.Method.POST, Constant.submitUrl + "/" + gradeId + "/" + subjectId,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    DLOG.e(TAG_LOG, "subjectId = " + subjectId + " subjectName = " + subjectName + " rez = " + response.toString());
                    int code = response.optInt("code");
                    String msg = response.optString("msg");
                    if (code == 200) {
                        // On success the subject is stored and committed, MainActivity is started
                        // with type 0, popAllActivity closes the registered screens, and the
                        // user's sid is then saved.
                        PreferenceHelper.ins().storeLongShareData("KEY_SUBJECT_ID", subjectId);
                        PreferenceHelper.ins().storeShareStringData("KEY_SUBJECT_NAME", subjectName);
                        PreferenceHelper.ins().commit();
                        ToastUtil.showtoast("提交成功");
                        PreferenceHelper.ins().storeShareStringData("KEY_SUBJECTS",sjsonArray.toString());
                        PreferenceHelper.ins().commit();
                        Intent intent = new Intent(ChostSubjectActivity.this,MainActivity.class);
                        intent.putExtra("type",0);
                        startActivity(intent);
                        ActivityManager.getScreenManager().popAllActivity();
                        UserManager.ins().loginUser.setSid(subjectId);
                        UserManager.ins().saveUserInfo();
                        finish();
                    } else {
                        ToastUtil.showtoast(msg);
                    }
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
        jsonObjectRequest.setShouldCache(false);
        if (UserManager.ins().isLogin()) {
            jsonObjectRequest.setUkey(UserManager.ins().loginUser.getEid(), UserManager.ins().loginUser.getToken());
        }
        VolleyHelper.getInstance().addRequest(jsonObjectRequest, TAG_LOG);
    }

    /**
     * 提交教材、年级和学科的修改
     */
    public void submitForSetting(){
        // put with a literal key and an int value does not throw, so the catch is not reached for
        // these three fields.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("textId",textbookID);
            jsonObject.put("gradeId",gradeId);
            jsonObject.put("sid",subjectId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends the textbook, grade and subject as a JSON body, whereas submit puts grade and
        // subject in the URL.
        JsonAuthRequest jsonObjectRequest = new JsonAuthRequest(Request.Method.POST, Constant.changeLearnInfoUrl,jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    DLOG.e(TAG_LOG, "subjectId = " + subjectId + " subjectName = " + subjectName + " rez = " + response.toString());
                    int code = response.optInt("code");
                    String msg = response.optString("msg");
                    if (code == 200) {
                        // KEY_SUBJECT_ID is stored as a long, even though subjectId is an int.
                        PreferenceHelper.ins().storeLongShareData("KEY_SUBJECT_ID", subjectId);
                        PreferenceHelper.ins().storeShareStringData("KEY_SUBJECT_NAME", subjectName);
                        PreferenceHelper.ins().commit();
                        ToastUtil.showtoast("提交成功");
                        PreferenceHelper.ins().storeShareStringData("KEY_SUBJECTS",sjsonArray.toString());
                        PreferenceHelper.ins().commit();
                        Intent intent = new Intent(ChostSubjectActivity.this,MainActivity.class);
                        intent.putExtra("type",0);
                        startActivity(intent);
                        ActivityManager.getScreenManager().popAllActivity();
                        UserManager.ins().loginUser.setSid(subjectId);
                        UserManager.ins().saveUserInfo();
                        finish();
                    } else {
                        ToastUtil.showtoast(msg);
                    }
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
        // Caching is off, so a repeated tap sends the request again.
        jsonObjectRequest.setShouldCache(false);
        if (UserManager.ins().isLogin()) {
            jsonObjectRequest.setUkey(UserManager.ins().loginUser.getEid(), UserManager.ins().loginUser.getToken());
        }
        VolleyHelper.getInstance().addRequest(jsonObjectRequest, TAG_LOG);
    }

    /**
     * Wraps the recycler view to switch it between content, loading, empty and error views; it is
     * set in onCreate.
     */
    VaryViewHelperController mVaryViewHelperController;

    /**
     * true shows the empty view with a click handler, and false restores the list; both throw
     * IllegalArgumentException while the controller is null.
     */
    protected void toggleShowEmpty(boolean toggle, String msg, View.OnClickListener onClickListener) {
        if (null == mVaryViewHelperController) {
            throw new IllegalArgumentException("You must return a right target view for loading");
        }
        if (toggle) {
            mVaryViewHelperController.showEmpty(msg, onClickListener);
        } else {
            mVaryViewHelperController.restore();
        }
    }

    /**
     * Same contract for the loading view; getContent shows it with the text "加载中" and hides it
     * with an empty message.
     */
    protected void toggleShowLoading(boolean toggle, String msg) {
        if (null == mVaryViewHelperController) {
            throw new IllegalArgumentException("You must return a right target view for loading");
        }
        if (toggle) {
            mVaryViewHelperController.showLoading(msg);
        } else {
            mVaryViewHelperController.restore();
        }
    }

    /**
     * Same contract for the error view; getContent passes a listener that reloads the list.
     */
    protected void toggleShowError(boolean toggle, String msg, View.OnClickListener onClickListener) {
        if (null == mVaryViewHelperController) {
            throw new IllegalArgumentException("You must return a right target view for loading");
        }
        if (toggle) {
            mVaryViewHelperController.showError(msg, onClickListener);
        } else {
            mVaryViewHelperController.restore();
        }
    }
}
