/*
 * Fills system message rows through BaseQuickAdapter, which creates the view holders, so only
 * convert is written here. convert sets the content text and a formatted time for each row. The
 * listener must be set before rows are bound, because convert only attaches a click handler when
 * one is present.
 */
package com.dorridor.knowledgehelper.ui.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.SysMessage;
import com.dorridor.knowledgehelper.ui.adapter.listener.OnRecyclerViewItemClickListener;
import com.dorridor.knowledgehelper.util.TimeUtil;

import java.util.List;

public class SystemMsgAdapter extends BaseQuickAdapter<SysMessage> {

    OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public SystemMsgAdapter(Context context, List<SysMessage> data) {
        super(R.layout.item_sysmsg, data);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, SysMessage sysMessage) {
        // ctime is multiplied by 1000L, treating it as seconds, to give the milliseconds that
        // formatNoteTime receives. The long literal keeps the product in long arithmetic, so
        // 1500000000 becomes 1500000000000 without overflowing.
        baseViewHolder.setText(R.id.tv_content, sysMessage.getContent())
                .setText(R.id.tv_time,  TimeUtil.formatNoteTime(sysMessage.getCtime() * 1000L));
        if (onRecyclerViewItemClickListener != null) {
            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken when the row is tapped, so it reflects the row's
                    // current place in the layout.
                    onRecyclerViewItemClickListener.onItemClick(v, baseViewHolder.getLayoutPosition());
                }
            });
        }
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }
}
