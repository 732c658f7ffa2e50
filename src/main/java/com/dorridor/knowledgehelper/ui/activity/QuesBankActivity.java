/*
 * Shows the question-bank items passed in the launching intent as a vertical RecyclerView list
 * with divider lines; the back icon closes the screen. The list is read once in onCreate and
 * handed to QuesBankAdapter.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.QuesBankItem;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.ui.adapter.QuesBankAdapter;

import java.util.ArrayList;
import java.util.List;

public class QuesBankActivity extends BaseActivity implements View.OnClickListener{

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.question_list)
    RecyclerView mRecyclerView;

    private List<QuesBankItem> list;
    private String corseId;

    private QuesBankAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionbank);
        ButterKnife.bind(this);
        ivBack.setOnClickListener(this);
        // The list starts empty so the adapter never gets null. It is replaced only when extras
        // exist, and a missing "data" entry falls back to a new empty list.
        list = new ArrayList<>();
        if (getIntent() != null && getIntent().getExtras() != null) {
            list = getIntent().getExtras().getParcelableArrayList("data");
            if (list==null) {
                list = new ArrayList<>();
            }
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new QuesBankAdapter(this,list);
        mRecyclerView.setAdapter(mAdapter);
        // The divider colour is a literal ARGB int, and its thickness comes from the content_10dp
        // dimension resource.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(0xfff5f5f5).sizeResId(R.dimen.content_10dp).build());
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
        // Only ivBack is registered with this listener, so iv_back is the only id handled.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

}
