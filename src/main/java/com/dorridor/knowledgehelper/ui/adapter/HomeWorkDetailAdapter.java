/*
 * Lists HomeWorkDetail entries in item_homework_detail rows that show only each item's name.
 * onCreateViewHolder inflates a row and attaches a click handler, and convert fills the bound
 * TextView. A click passes the Integer held in the row view's tag to the listener from
 * setOnRecyclerViewItemClickListener.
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
import com.dorridor.knowledgehelper.bean.HomeWorkDetail;
import com.dorridor.knowledgehelper.ui.adapter.listener.OnRecyclerViewItemClickListener;
import com.dorridor.knowledgehelper.util.ToastUtil;

import java.util.List;

public class  HomeWorkDetailAdapter extends BaseAdapter<HomeWorkDetail, HomeWorkDetailAdapter.HomeWorkDetailViewHolder> {

    /**
     * Null means clicks do nothing. The field is read each time a click happens, so it can be set
     * after rows are created.
     */
    OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public HomeWorkDetailAdapter(Context context, List<HomeWorkDetail> data) {
        super(context, R.layout.item_homework_detail, data);
    }

    @Override
    public HomeWorkDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homework_detail, parent, false);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRecyclerViewItemClickListener != null) {
                    // A row whose tag was never set shows a toast rather than calling the
                    // listener. The cast expects the tag to be an Integer position.
                    if (v.getTag() == null) {
                        ToastUtil.showtoast("null");
                    } else
                        onRecyclerViewItemClickListener.onItemClick(v, (Integer) v.getTag());
                }
            }
        });

        return new HomeWorkDetailViewHolder(v);
    }

    @Override
    protected void convert(HomeWorkDetailAdapter.HomeWorkDetailViewHolder helper, HomeWorkDetail item) {
        // Only the name is shown, so every other field of HomeWorkDetail leaves the row unchanged.
        helper.tvContent.setText(item.getName());

    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    public static class HomeWorkDetailViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.tv_content)
        TextView tvContent;


        /**
         * ButterKnife.bind fills tvContent from contentView, so the holder is ready before convert
         * uses it.
         */
        public HomeWorkDetailViewHolder(View contentView) {
            super(contentView);
            ButterKnife.bind(this, contentView);

        }

    }


}
