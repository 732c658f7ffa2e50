/*
 * Shows two lists on one tab, homework notices and system messages, each fetched from its own URL.
 * onCreateView builds both lists over empty ArrayLists. The first time the fragment is visible,
 * lazyLoad fires two independent requests through addRequest. Each listener passes its response
 * through readArray, refills its own list in place and notifies that list's adapter. A failed or
 * non-200 reply leaves the list as it was. Tapping a homework row opens HomeWorkListActivity with
 * that row's id as "mid".
 */
package com.dorridor.knowledgehelper.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.HomeWork;
import com.dorridor.knowledgehelper.bean.SysMessage;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.constant.UMConstant;
import com.dorridor.knowledgehelper.constant.UMEvent;
import com.dorridor.knowledgehelper.ui.activity.HomeWorkListActivity;
import com.dorridor.knowledgehelper.ui.adapter.HomeWorkAdapter;
import com.dorridor.knowledgehelper.ui.adapter.SystemMsgAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Des:消息Fragment —— 家庭作业通知和系统消息
 */
public class MessageFragment extends BaseLazyFragment {

    /**
     * The adapters wrap these same list objects, so responses must change them in place rather
     * than assign new lists.
     */
    private List<HomeWork> mHomeWorkList;
    private HomeWorkAdapter mHomeWorkAdapter;
    private List<SysMessage> mSysMsgList;
    private SystemMsgAdapter mSysMsgAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);

        mHomeWorkList = new ArrayList<>();
        mHomeWorkAdapter = new HomeWorkAdapter(getActivity(), mHomeWorkList);
        RecyclerView rvHomeWork = (RecyclerView) view.findViewById(R.id.rv_homework);
        initList(rvHomeWork, mHomeWorkAdapter);
        // The click handler is attached to the RecyclerView as a touch listener; its position
        // indexes mHomeWorkList, which the adapter displays.
        rvHomeWork.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                UMEvent.event(UMConstant.eventHomework);
                Bundle bundle = new Bundle();
                // The id is sent as a String under "mid", not as an int.
                bundle.putString("mid", String.valueOf(mHomeWorkList.get(position).getId()));
                readyGo(HomeWorkListActivity.class, bundle);
            }
        });

        mSysMsgList = new ArrayList<>();
        mSysMsgAdapter = new SystemMsgAdapter(getActivity(), mSysMsgList);
        initList((RecyclerView) view.findViewById(R.id.rv_sys_msg), mSysMsgAdapter);
        return view;
    }

    private void initList(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is turned off for both lists.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void lazyLoad() {
        // Recorded once per fragment instance, because lazyLoad runs only on first visibility.
        UMEvent.event(UMConstant.eventSystemInformation);
        // The two requests share no counter and no loading dialog; each list updates as soon as
        // its own answer arrives.
        getHomeWork();
        getSysMsg();
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * 家庭作业通知
     */
    public void getHomeWork() {
        addRequest(Constant.getHomeWorkUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray jsonArray = readArray(response);
                if (jsonArray != null) {
                    // The list is cleared only after readArray succeeds, so a failed reply keeps
                    // the old rows, while a 200 reply with no "array" empties the list.
                    mHomeWorkList.clear();
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        HomeWork homeWork = new HomeWork();
                        // optJSONObject gives null for an element that is not an object, and that
                        // null is passed to fromJson unchanged.
                        homeWork.fromJson(jsonArray.optJSONObject(i));
                        mHomeWorkList.add(homeWork);
                    }
                    mHomeWorkAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 系统消息
     */
    public void getSysMsg() {
        addRequest(Constant.getSysMsgUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray jsonArray = readArray(response);
                if (jsonArray != null) {
                    // Same steps as getHomeWork, applied to the system message list.
                    mSysMsgList.clear();
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        SysMessage sysMessage = new SysMessage();
                        sysMessage.fromJson(jsonArray.optJSONObject(i));
                        mSysMsgList.add(sysMessage);
                    }
                    // Notified once, after the whole list has been rebuilt.
                    mSysMsgAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
