/*
 * Lets the user pick a grade and a textbook from two lists fetched from the server, then opens
 * ChostSubjectActivity with both ids and the entry type. onCreate builds each list over an empty
 * ArrayList, shows the loading dialog and starts two GET requests through getList. Each response
 * refills its own list in place and notifies that list's adapter. The pending counter goes up in
 * getList and down in requestDone from either callback, so the dialog stays up until both requests
 * have answered. Item taps only record the chosen TextBook, and the next button checks both
 * choices before moving on.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.VolleyError;
import com.android.volley.log.DLOG;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.TextBook;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.manager.ActivityManager;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.ui.adapter.TextBookAdapter;
import com.dorridor.knowledgehelper.ui.adapter.listener.OnRecyclerViewItemClickListener;
import com.dorridor.knowledgehelper.ui.request.JsonAuthRequest;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择年级和教材，然后进入 ChostSubjectActivity 选择科目。
 * 从登录（未选教材）、注册、设置（KEY_CHOSE_ENTER = 1）进入。
 */
public class ChostTextBookActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvGradeChosen;
    private TextView tvTextbookChosen;

    private List<TextBook> mGradeList;
    private List<TextBook> mTextBookList;
    private TextBookAdapter mGradeAdapter;
    private TextBookAdapter mTextBookAdapter;

    /** 选中的年级、教材，未选为 null */
    private TextBook chosenGrade;
    /**
     * A choice keeps its TextBook object even if getList later clears and refills the list it came
     * from.
     */
    private TextBook chosenTextBook;

    /** 进入方式，原样传给 ChostSubjectActivity */
    private int type = 0;

    /** 尚未返回的请求数 */
    private int pending = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_textbook_grade);
        // The activity joins the app's activity stack here and leaves it in onDestroy, so these
        // two calls must stay paired.
        ActivityManager.getScreenManager().pushActivity(this);
        if (getIntent() != null && getIntent().getExtras() != null) {
            // With no extras, type stays 0; with extras that lack KEY_CHOSE_ENTER, it becomes
            // Constant.CHOSE_ENTER_UNSETTING.
            type = getIntent().getExtras().getInt(Constant.KEY_CHOSE_ENTER, Constant.CHOSE_ENTER_UNSETTING);
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        tvGradeChosen = (TextView) findViewById(R.id.tv_grade_chosen);
        tvTextbookChosen = (TextView) findViewById(R.id.tv_textbook_chosen);

        mGradeList = new ArrayList<>();
        mGradeAdapter = new TextBookAdapter(this, mGradeList);
        initList((RecyclerView) findViewById(R.id.rv_grade), mGradeAdapter);
        mGradeAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes mGradeList itself, because mGradeAdapter was built over that
                // list object and getList refills the same object in place.
                chosenGrade = mGradeList.get(position);
                tvGradeChosen.setText("年级：" + chosenGrade.getName());
            }
        });

        mTextBookList = new ArrayList<>();
        mTextBookAdapter = new TextBookAdapter(this, mTextBookList);
        initList((RecyclerView) findViewById(R.id.rv_textbook), mTextBookAdapter);
        mTextBookAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                chosenTextBook = mTextBookList.get(position);
                tvTextbookChosen.setText("教材：" + chosenTextBook.getName());
            }
        });

        // Shown before either request is queued; requestDone closes it only after the second
        // answer arrives, whichever request finishes first.
        dialogShow("加载中...");
        // Each getList call raises pending before queuing its request, so after these two lines
        // pending is 2 and the first answer only brings it down to 1.
        getList(Constant.getGradekUrl, mGradeList, mGradeAdapter);
        getList(Constant.getTextBookUrl, mTextBookList, mTextBookAdapter);
    }

    private void initList(RecyclerView recyclerView, TextBookAdapter adapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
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
            case R.id.btn_next:
                // Grade is checked first, so with nothing chosen only the grade prompt appears.
                if (chosenGrade == null) {
                    ToastUtil.showtoast("请选择年级");
                    return;
                }
                if (chosenTextBook == null) {
                    ToastUtil.showtoast("请选择教材");
                    return;
                }
                // The two ids and the unchanged entry type go as extras under these exact keys;
                // note the different casing of "gradeId" and "textbookID".
                Bundle bundle = new Bundle();
                bundle.putInt("gradeId", chosenGrade.getId());
                bundle.putInt("textbookID", chosenTextBook.getId());
                bundle.putInt(Constant.KEY_CHOSE_ENTER, type);
                readyGo(ChostSubjectActivity.class, bundle);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getScreenManager().popActivity(this);
    }

    /**
     * 取 {id,name} 列表（年级或教材）到 list
     */
    private void getList(final String url, final List<TextBook> list, final TextBookAdapter adapter) {
        // The counter is raised before the request is queued, so a callback can never lower it
        // before it has been raised.
        pending++;
        JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Called first in both callbacks, so the dialog also closes when the
                        // server replies with a non-200 code.
                        requestDone();
                        int code = response.optInt("code");
                        String msg = response.optString("msg");
                        if (code == 200) {
                            DLOG.e(TAG_LOG, "re = " + response.toString());
                            // Only code 200 replaces the rows; any other code leaves the old list
                            // and toasts msg. A 200 reply with no "array" clears the list and
                            // shows it empty.
                            list.clear();
                            JSONArray jsonArray = response.optJSONArray("array");
                            if (jsonArray != null) {
                                int len = jsonArray.length();
                                for (int i = 0; i < len; i++) {
                                    TextBook textBook = new TextBook();
                                    // optJSONObject gives null for an element that is not an
                                    // object, and that null is passed to fromJson unchanged.
                                    textBook.fromJson(jsonArray.optJSONObject(i));
                                    list.add(textBook);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showtoast(msg);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestDone();
                if (error instanceof NoConnectionError) {
                    ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                } else {
                    ToastUtil.showtoast(RT.getString(R.string.common_error));
                }
            }
        });
        // Caching is off, so each opening of the screen fetches fresh lists.
        jsonAuthRequest.setShouldCache(false);
        // Login values are attached only when a user is logged in; otherwise the request is sent
        // without them.
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(),
                    UserManager.ins().loginUser.getToken(), UserManager.ins().loginUser.getSid());
        }
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, TAG_LOG);
    }

    private void requestDone() {
        pending--;
        // Dismisses once every counted request has answered, whether through onResponse or
        // onErrorResponse; the <= check also covers a count that drops below zero.
        if (pending <= 0) {
            dialogDismiss();
        }
    }
}
