/*
 * Adapter for system message rows inflated from item_sysmsg. onCreateViewHolder gives each new row
 * a click handler that passes the Integer in the row's tag to the listener as its position.
 * convert writes nothing into the row, so every row shows only what the layout itself contains,
 * whichever SysMessage it stands for.
 */
package com.dorridor.knowledgehelper.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.SysMessage;
import com.dorridor.knowledgehelper.ui.adapter.listener.OnRecyclerViewItemClickListener;
import com.dorridor.knowledgehelper.util.ToastUtil;

import java.util.List;

public class SysMessageAdapter extends BaseAdapter<SysMessage, SysMessageAdapter.SysMessageViewHolder>{
    private List<SysMessage> smallJokeList;
    OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    public SysMessageAdapter(Context context, List<SysMessage> data) {
        super(context, R.layout.item_sysmsg, data);
    }

    @Override
    public SysMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sysmsg, parent, false);

        // The position is read from the tag at click time, so the tag must hold an Integer by
        // then. A null tag shows a toast of the text null instead of calling the listener.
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
        return new SysMessageViewHolder(v);
    }

    /**
     * No SysMessage data reaches the view, so rows are left exactly as inflated.
     */
    @Override
    protected void convert(SysMessageAdapter.SysMessageViewHolder helper, SysMessage item) {

    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * The holder declares no annotated fields, so ButterKnife.bind has nothing to assign here.
     */
    public static class SysMessageViewHolder extends RecyclerView.ViewHolder {

        public SysMessageViewHolder(View contentView) {
           super(contentView);
            ButterKnife.bind(this, contentView);
        }
    }
}
