/*
 * Lists per-subject score rows, each showing a name, a rate, an average and a ranking.
 * onCreateViewHolder inflates item_score and installs a click handler. That handler passes the
 * Integer stored in the row's tag to the registered listener as the position. convert copies one
 * SubjectScore into the holder's four text views, and the holder's fields are filled by
 * ButterKnife when it is constructed.
 */
package com.dorridor.knowledgehelper.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.SubjectScore;
import com.dorridor.knowledgehelper.ui.adapter.listener.OnRecyclerViewItemClickListener;
import com.dorridor.knowledgehelper.util.ToastUtil;

import java.util.List;

public class SubjectScoreAdapter extends BaseAdapter<SubjectScore, SubjectScoreAdapter.SubjectScoreViewHolder>{
    private List<SubjectScore> smallJokeList;
    /**
     * Null until setOnRecyclerViewItemClickListener is called. Until then, clicks are ignored.
     */
    OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    public SubjectScoreAdapter(Context context, List<SubjectScore> data) {
        super(context, R.layout.item_score, data);
    }

    @Override
    public SubjectScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_score, parent, false);

        // With a listener set, a row whose tag is null shows a toast of the text null instead of
        // reporting a click.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onRecyclerViewItemClickListener) {
                    if (v.getTag() == null) {
                        ToastUtil.showtoast(("null"));
                    } else {
                        onRecyclerViewItemClickListener.onItemClick(v, (Integer) v.getTag());
                    }
                }
            }
        });
        return new SubjectScoreViewHolder(v);
    }

    @Override
    protected void convert(SubjectScoreAdapter.SubjectScoreViewHolder helper, SubjectScore item) {
        // Each value goes through String.valueOf so that a numeric value is never passed to the
        // setText(int) overload, which would treat it as a string resource id.
        helper.tvAvage.setText(String.valueOf(item.getAvg()));
        helper.tvName.setText(String.valueOf(item.getName()));
        helper.tvRight.setText(String.valueOf(item.getRate()));
        helper.tvRanking.setText(String.valueOf(item.getAorder()));
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * Its four TextView fields are assigned by ButterKnife.bind in the constructor.
     */
    public static class SubjectScoreViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_name)
        TextView tvName;
        @Bind(R.id.tv_right)
        TextView tvRight;
        @Bind(R.id.tv_avage)
        TextView tvAvage;
        @Bind(R.id.tv_ranking)
        TextView tvRanking;

        public SubjectScoreViewHolder(View contentView) {
            super(contentView);
            ButterKnife.bind(this, contentView);
        }
    }
}
