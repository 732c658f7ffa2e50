/*
 * Shows the products the server offers and opens the pay screen for the one tapped. onCreate
 * builds the list and adapter, registers this screen as the item listener and calls getData.
 * getData shows the loading dialog and sends a GET with the user key; a code-200 reply replaces
 * the list's contents and refreshes the adapter. onItemClick then passes the chosen BuyItem on as
 * a parcel.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.VolleyError;
import com.android.volley.log.DLOG;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.BuyItem;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.ui.adapter.BuyItemAdapter;
import com.dorridor.knowledgehelper.ui.adapter.listener.OnRecyclerViewItemClickListener;
import com.dorridor.knowledgehelper.ui.request.JsonAuthRequest;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程未购买时的产品列表，点击进入 PayOrderActivity（extra "buy"）
 */
public class BuyListActivity extends BaseActivity implements View.OnClickListener, OnRecyclerViewItemClickListener {

    /**
     * Only getData fills this list, and onItemClick reads it by adapter position, so its order
     * must match what the adapter shows.
     */
    private List<BuyItem> list;
    private BuyItemAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_list);
        findViewById(R.id.iv_back).setOnClickListener(this);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.rv_buy);
        list = new ArrayList<>();
        mAdapter = new BuyItemAdapter(this, list);
        // Without this registration onItemClick is never called and taps do nothing.
        mAdapter.setOnRecyclerViewItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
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
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Bundle bundle = new Bundle();
        // Stored under the key "buy"; BuyItem writes and reads productId, name and price in the
        // same order, so the item arrives whole.
        bundle.putParcelable("buy", list.get(position));
        readyGo(PayOrderActivity.class, bundle);
    }

    public void getData() {
        JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.GET, Constant.applePorductsUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Both callbacks close the dialog first, so it goes away whatever the
                        // outcome.
                        dialogDismiss();
                        int code = response.optInt("code");
                        String msg = response.optString("msg");
                        if (code == 200) {
                            DLOG.e(TAG_LOG, "re = " + response.toString());
                            // The old rows are dropped only on a code-200 reply; any other code
                            // shows msg as a toast and keeps them.
                            list.clear();
                            JSONArray jsonArray = response.optJSONArray("array");
                            if (jsonArray != null) {
                                int len = jsonArray.length();
                                for (int i = 0; i < len; i++) {
                                    BuyItem buyItem = new BuyItem();
                                    // A non-object element gives null, which fromJson ignores, so
                                    // a BuyItem with null fields still goes into the list.
                                    buyItem.fromJson(jsonArray.optJSONObject(i));
                                    list.add(buyItem);
                                }
                            }
                            // There is no empty view here, so an empty or missing "array" just
                            // shows an empty list.
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showtoast(msg);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogDismiss();
                // A missing connection and any other Volley error get different toasts, and the
                // list is left as it was.
                if (error instanceof NoConnectionError) {
                    ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                } else {
                    ToastUtil.showtoast(RT.getString(R.string.common_error));
                }
            }
        });
        // The reply is kept out of Volley's cache, so the products are fetched again each time.
        jsonAuthRequest.setShouldCache(false);
        // The dialog is shown before the request is queued, so it is already up when a callback
        // dismisses it.
        dialogShow("加载中...");
        // The user key of eid, token and sid is attached only when someone is logged in; otherwise
        // the request goes without it.
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(),
                    UserManager.ins().loginUser.getToken(), UserManager.ins().loginUser.getSid());
        }
        // The request is queued under TAG_LOG, the class's simple name.
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, TAG_LOG);
    }
}
