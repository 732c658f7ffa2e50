/*
 * Shows three lists built from the user's study record: two lists of papers and one list of
 * courses. Tapping a row opens the matching detail screen. onCreateView builds each list once,
 * with its own ArrayList and adapter. getData then sends three separate requests, and each
 * response clears and refills its list and notifies its adapter. The first load runs through
 * lazyLoad, which also sets loaded. After that, onHiddenChanged fetches all three lists again each
 * time the fragment becomes visible.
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
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.PaperListItem;
import com.dorridor.knowledgehelper.bean.TextBook;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.constant.UMConstant;
import com.dorridor.knowledgehelper.constant.UMEvent;
import com.dorridor.knowledgehelper.ui.activity.ExamAfterCommitActivity;
import com.dorridor.knowledgehelper.ui.activity.ExerciseAfterCommitActivity;
import com.dorridor.knowledgehelper.ui.activity.FavExamActivity;
import com.dorridor.knowledgehelper.ui.activity.FavExampleActivity;
import com.dorridor.knowledgehelper.ui.activity.FavExerciseActivity;
import com.dorridor.knowledgehelper.ui.adapter.ExerciseListItemAdapter;
import com.dorridor.knowledgehelper.ui.adapter.PaperListItemAdapter;
import com.dorridor.knowledgehelper.ui.adapter.TextBookAdapter;
import com.dorridor.knowledgehelper.ui.adapter.listener.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Des:学习记录Fragment —— 已做试卷、收藏的习题（按试卷）、收藏的例题（按课程）；每次显示时重新加载
 */
public class StudyRecordFragment extends BaseLazyFragment {

    /** 已做试卷 */
    private List<PaperListItem> mPaperList;
    private PaperListItemAdapter mPaperAdapter;
    /** 收藏的习题所在试卷 */
    private List<PaperListItem> mFavQuestionList;
    private ExerciseListItemAdapter mFavQuestionAdapter;
    /** 收藏的例题所在课程 {id,name} */
    private List<TextBook> mFavExampleList;
    private TextBookAdapter mFavExampleAdapter;

    /**
     * Set to true by lazyLoad and never cleared. onHiddenChanged uses it to tell the first show,
     * which lazyLoad handles, from later shows, which it handles itself.
     */
    private boolean loaded = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_record, container, false);

        mPaperList = new ArrayList<>();
        mPaperAdapter = new PaperListItemAdapter(getActivity(), mPaperList);
        initList((RecyclerView) view.findViewById(R.id.rv_done_paper), mPaperAdapter);
        mPaperAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The event is logged before navigating. The paper id goes into the bundle as a
                // string. A type of 2 opens the exam result screen; any other type, such as 1,
                // opens the exercise result screen.
                UMEvent.event(UMConstant.eventDonePapers);
                PaperListItem item = mPaperList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("paperId", String.valueOf(item.getId()));
                if (item.getType() == 2) {
                    readyGo(ExamAfterCommitActivity.class, bundle);
                } else {
                    readyGo(ExerciseAfterCommitActivity.class, bundle);
                }
            }
        });

        mFavQuestionList = new ArrayList<>();
        mFavQuestionAdapter = new ExerciseListItemAdapter(getActivity(), mFavQuestionList);
        initList((RecyclerView) view.findViewById(R.id.rv_fav_question), mFavQuestionAdapter);
        mFavQuestionAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                UMEvent.event(UMConstant.eventFavoriteExercises);
                // Reads the row from the list by the clicked position, so the list must hold the
                // same rows the adapter is showing.
                PaperListItem item = mFavQuestionList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("paperId", String.valueOf(item.getId()));
                // Uses the same branch as the first list: type 2 opens FavExamActivity, and every
                // other type opens FavExerciseActivity.
                if (item.getType() == 2) {
                    readyGo(FavExamActivity.class, bundle);
                } else {
                    readyGo(FavExerciseActivity.class, bundle);
                }
            }
        });

        mFavExampleList = new ArrayList<>();
        mFavExampleAdapter = new TextBookAdapter(getActivity(), mFavExampleList);
        initList((RecyclerView) view.findViewById(R.id.rv_fav_example), mFavExampleAdapter);
        mFavExampleAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                UMEvent.event(UMConstant.eventCollectionExamples);
                Bundle bundle = new Bundle();
                // The bundle key is spelled corseId, and the id is stored as a string. A receiver
                // that reads any other key gets nothing.
                bundle.putString("corseId", String.valueOf(mFavExampleList.get(position).getId()));
                readyGo(FavExampleActivity.class, bundle);
            }
        });
        return view;
    }

    /**
     * Gives each of the three lists the same setup: a vertical LinearLayoutManager, nested
     * scrolling turned off, then the adapter.
     */
    private void initList(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void lazyLoad() {
        // Marks the fragment as loaded before fetching, so that every later onHiddenChanged(false)
        // also refreshes.
        loaded = true;
        getData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // 第一次显示由 lazyLoad 加载，之后每次显示重新加载
        boolean wasLoaded = loaded;
        // loaded is read before super runs. If super's handling reaches lazyLoad on the first
        // show, this same show then does not fetch a second time.
        super.onHiddenChanged(hidden);
        if (!hidden && wasLoaded) {
            getData();
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    public void getData() {
        // The three requests do not depend on each other. Their responses can arrive in any order,
        // and each one changes only its own list and adapter.
        getPapers(Constant.favpaperUrl, mPaperList, mPaperAdapter);
        getPapers(Constant.favTiMuUrl, mFavQuestionList, mFavQuestionAdapter);
        getFavExamples();
    }

    /**
     * 试卷列表（已做试卷 / 收藏习题所在试卷）
     */
    private void getPapers(String url, final List<PaperListItem> list, final RecyclerView.Adapter adapter) {
        addRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // When readArray gives null, the rows already shown stay as they were and the
                // adapter is not notified.
                JSONArray jsonArray = readArray(response);
                if (jsonArray != null) {
                    // The list is cleared before it is filled, so a refresh replaces the rows
                    // instead of appending to them. An empty array leaves the list empty.
                    list.clear();
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        PaperListItem paperListItem = new PaperListItem();
                        paperListItem.fromJson(jsonArray.optJSONObject(i));
                        list.add(paperListItem);
                    }
                    // The whole data set is reported as changed because every row was replaced.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 收藏的例题所在课程
     */
    private void getFavExamples() {
        addRequest(Constant.favLiTiUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray jsonArray = readArray(response);
                if (jsonArray != null) {
                    // Follows the same replace-in-place rule as getPapers. A null array keeps the
                    // old courses, and an empty array clears them.
                    mFavExampleList.clear();
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        TextBook course = new TextBook();
                        course.fromJson(jsonArray.optJSONObject(i));
                        mFavExampleList.add(course);
                    }
                    mFavExampleAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
