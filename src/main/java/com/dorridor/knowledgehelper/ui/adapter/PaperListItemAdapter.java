/*
 * Shows PaperListItem entries as exam rows built from item_exam_list. onCreateViewHolder inflates
 * a row, binds its views through PaperListItemViewHolder and attaches a click handler. convert
 * then sets the icon, score and name for each item. A click sends the Integer in the row view's
 * tag to the listener set with setOnRecyclerViewItemClickListener.
 */
package com.dorridor.knowledgehelper.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.PaperListItem;
import com.dorridor.knowledgehelper.ui.adapter.listener.OnRecyclerViewItemClickListener;
import com.dorridor.knowledgehelper.util.ToastUtil;

import java.util.List;

public class PaperListItemAdapter extends BaseAdapter<PaperListItem,PaperListItemAdapter.PaperListItemViewHolder> {

    /**
     * Stays null until it is set, and the click handler checks it on every click.
     */
    OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public PaperListItemAdapter(Context context, List<PaperListItem> paperListItems) {
        super(context, R.layout.item_exam_list, paperListItems);
    }

    @Override
    public PaperListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exam_list, parent, false);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onRecyclerViewItemClickListener!=null){
                    // Without a position tag, the row shows a toast and the listener is not
                    // called.
                    if(v.getTag()==null){
                        ToastUtil.showtoast("null");
                    }else
                        onRecyclerViewItemClickListener.onItemClick(v, (Integer) v.getTag());
                }
            }
        });

        return new PaperListItemViewHolder(v);
    }

    @Override
    protected void convert(PaperListItemViewHolder helper, PaperListItem item) {
        // A score of 92 makes tv_score visible with the text "92" and uses ic_examed. A score of 0
        // hides tv_score with GONE and uses ic_exam_subject. A negative score also takes the first
        // branch.
        if(item.getScore()!=0){
            helper.tvScore.setVisibility(View.VISIBLE);
            helper.tvScore.setText(String.valueOf(item.getScore()));
            helper.ivIcon.setBackgroundResource(R.drawable.ic_examed);
        }else {
            helper.tvScore.setVisibility(View.GONE);
            helper.ivIcon.setBackgroundResource(R.drawable.ic_exam_subject);
        }
        helper.tvContent.setText(item.getName());

    }


    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    public static class PaperListItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_icon)
        ImageView ivIcon;
        @Bind(R.id.tv_score)
        TextView tvScore;
        @Bind(R.id.rly_icon)
        RelativeLayout rlyIcon;
        @Bind(R.id.tv_content)
        TextView tvContent;

        /**
         * The fields are filled in the constructor, so they are set by the time convert reads
         * them.
         */
        public PaperListItemViewHolder(View contentView) {
            super(contentView);
            ButterKnife.bind(this, contentView);

        }



    }



}
