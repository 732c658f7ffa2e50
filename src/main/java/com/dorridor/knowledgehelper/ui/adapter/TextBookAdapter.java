/*
 * Lists textbooks to choose from, with one name per row inflated from item_chose_textbook.
 * onCreateViewHolder gives each new row a click handler that forwards the Integer held in the
 * row's tag to the registered listener. convert writes the textbook name into the holder's tvName.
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
import com.dorridor.knowledgehelper.bean.TextBook;
import com.dorridor.knowledgehelper.ui.adapter.listener.OnRecyclerViewItemClickListener;
import com.dorridor.knowledgehelper.util.ToastUtil;

import java.util.List;

public class TextBookAdapter extends BaseAdapter<TextBook, TextBookAdapter.TextBookViewHolder> {
    private List<TextBook> smallJokeList;
    /**
     * Set through setOnRecyclerViewItemClickListener. While it is null, taps on a row do nothing.
     */
    OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public TextBookAdapter(Context context, List<TextBook> data) {
        super(context, R.layout.item_chose_textbook, data);
    }

    @Override
    public TextBookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chose_textbook, parent, false);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onRecyclerViewItemClickListener) {
                    // A null tag shows a toast of the text null rather than reporting a click
                    // without a position.
                    if (v.getTag() == null) {
                        ToastUtil.showtoast(("null"));
                    } else {
                        onRecyclerViewItemClickListener.onItemClick(v, (Integer) v.getTag());
                    }
                }
            }
        });
        return new TextBookViewHolder(v);
    }

    @Override
    protected void convert(TextBookAdapter.TextBookViewHolder helper, TextBook item) {
        // A recycled holder's old name is overwritten with the current textbook's name on each
        // bind.
        helper.tvName.setText(item.getName());
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * ButterKnife.bind fills tvName in the constructor, so the field is ready before convert first
     * runs.
     */
    public static class TextBookViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.tv_name)
        TextView tvName;

        public TextBookViewHolder(View contentView) {
            super(contentView);
            ButterKnife.bind(this, contentView);
        }

    }
}
