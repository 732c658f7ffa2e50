package com.dorridor.knowledgehelper.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over the caller's list. Before {@link #convert} runs, the row view's tag
 * holds the row position as an Integer (subclasses read it in convert and in click listeners).
 * Subclasses create their view holders in onCreateViewHolder.
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    /** The caller's list itself: callers change it and call notifyDataSetChanged(). */
    private final List<T> mData;

    /** layoutResId names the row layout; subclasses inflate it themselves in onCreateViewHolder. */
    public BaseAdapter(Context context, int layoutResId, List<T> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.itemView.setTag(position);
        convert(holder, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    protected abstract void convert(VH helper, T item);
}
