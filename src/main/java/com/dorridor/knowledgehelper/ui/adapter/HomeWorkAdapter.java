/*
 * Binds HomeWork entries to item_homework rows through BaseQuickAdapter, which calls convert for
 * each row. convert writes the start and end times, formatted by TimeUtil.formatNoteTime, and may
 * attach a click handler. A click reports the holder's layout position to the listener set through
 * setOnRecyclerViewItemClickListener.
 */
package com.dorridor.knowledgehelper.ui.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.HomeWork;
import com.dorridor.knowledgehelper.ui.adapter.listener.OnRecyclerViewItemClickListener;
import com.dorridor.knowledgehelper.util.TimeUtil;

import java.util.List;

public class HomeWorkAdapter extends BaseQuickAdapter<HomeWork> {
    OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public HomeWorkAdapter(Context context, List<HomeWork> data) {
        super(R.layout.item_homework, data);
    }


    /**
     * The long literal 1000L keeps the product long even if the getters return int. For example,
     * 1,600,000,000 times an int 1000 would overflow.
     */
    @Override
    protected void convert(final BaseViewHolder baseViewHolder, HomeWork item) {
        // Times are scaled by 1000 to milliseconds, e.g. 1,600,000 becomes 1,600,000,000.
        baseViewHolder.setText(R.id.tv_begin, TimeUtil.formatNoteTime(item.getCtime()*1000L))
                .setText(R.id.tv_end, TimeUtil.formatNoteTime(item.getEtime()*1000L));
        // The handler is attached only if a listener exists at bind time, so a listener set later
        // reaches only rows bound after that. getLayoutPosition is read at click time, so a moved
        // row reports its current place.
        if (onRecyclerViewItemClickListener != null) {
            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRecyclerViewItemClickListener.onItemClick(v, baseViewHolder.getLayoutPosition());
                }
            });
        }
    }


    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }


}
