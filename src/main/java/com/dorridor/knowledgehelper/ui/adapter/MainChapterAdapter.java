/*
 * Shows Chapter entries in item_main rows with the chapter name, a one-based number and an image
 * loaded from the chapter's URL. The row view's tag holds an Integer position. convert reads it to
 * number the row, and the click handler passes it to the listener set through
 * setOnRecyclerViewItemClickListener. The tag must therefore be set before convert runs.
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
import com.dorridor.knowledgehelper.bean.Chapter;
import com.dorridor.knowledgehelper.ui.adapter.listener.OnRecyclerViewItemClickListener;
import com.dorridor.knowledgehelper.ui.widget.rounding.RoundedNetImageView;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import java.util.List;

public class MainChapterAdapter extends BaseAdapter<Chapter, MainChapterAdapter.ChapterViewHolder> {
    OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    private List<Chapter> smallJokeList;

    public MainChapterAdapter(Context context, List<Chapter> data) {
        super(context, R.layout.item_main, data);
    }

    @Override
    public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main, parent, false);
        // The handler reads the listener field at click time, and a null listener makes clicks do
        // nothing.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRecyclerViewItemClickListener != null) {
                    if (v.getTag() == null) {
                        ToastUtil.showtoast("null");
                    } else
                        onRecyclerViewItemClickListener.onItemClick(v, (Integer) v.getTag());
                }
            }
        });

        return new ChapterViewHolder(v);
    }

    @Override
    protected void convert(ChapterViewHolder helper, Chapter item) {
        helper.tvName.setText(item.getName());
        // Unboxing a null tag here throws NullPointerException. The click handler, by contrast,
        // checks for null first.
        int position = (Integer) helper.itemView.getTag();
        // Positions start at zero, so a tag of 0 shows "1" and a tag of 4 shows "5".
        helper.tvNum.setText(String.valueOf(position+1));
        // The image URL is handed to the view together with the ImageLoader from
        // VolleyHelper.getInstance().
        helper.ivSubject.setImageUrl(item.getImg(), VolleyHelper.getInstance().getImageLoader());
    }



    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    public static class ChapterViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_name)
        TextView tvName;
        @Bind(R.id.iv_subject)
        RoundedNetImageView ivSubject;
        @Bind(R.id.tv_num)
        TextView tvNum;

        public ChapterViewHolder(View contentView) {
            super(contentView);
            ButterKnife.bind(this, contentView);
        }
    }
}
