// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base, 1.x API):
// BaseQuickAdapter, written from how this app calls it.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * One layout for every row; the caller's list is kept (not copied), so changes to it followed by
 * notifyDataSetChanged() show up.
 *
 * Clicks: the item view and every child registered with BaseViewHolder.addOnClickListener get a
 * plain View.OnClickListener. When it fires (a real tap, or performClick() in a test), the adapter
 * reads the OnItemTouchListeners that were added to the enclosing RecyclerView with
 * addOnItemTouchListener (RecyclerView 28.0.0 keeps them in its private field
 * mOnItemTouchListeners, read by reflection) and calls SimpleOnItemClick on each
 * OnItemClickListener, or SimpleOnItemChildClick on each OnItemChildClickListener, with the row's
 * layout position. The touch listeners themselves never consume touches, so each tap is
 * delivered exactly once, through the view's click.
 */
public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mLayoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    protected BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /** Layout for a view type; the multi-type adapter picks it per type. */
    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        View itemView = mLayoutInflater.inflate(getLayoutId(viewType), parent, false);
        final BaseViewHolder holder = new BaseViewHolder(itemView);
        holder.setAdapter(this);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchItemClick(holder, v);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        convert(holder, mData.get(position));
    }

    protected abstract void convert(BaseViewHolder helper, T item);

    void dispatchItemClick(BaseViewHolder holder, View view) {
        int position = holder.getLayoutPosition();
        for (RecyclerView.OnItemTouchListener l : touchListeners(holder.itemView)) {
            if (l instanceof OnItemClickListener) {
                ((OnItemClickListener) l).SimpleOnItemClick(this, view, position);
            }
        }
    }

    void dispatchChildClick(BaseViewHolder holder, View view) {
        int position = holder.getLayoutPosition();
        for (RecyclerView.OnItemTouchListener l : touchListeners(holder.itemView)) {
            if (l instanceof OnItemChildClickListener) {
                ((OnItemChildClickListener) l).SimpleOnItemChildClick(this, view, position);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static List<RecyclerView.OnItemTouchListener> touchListeners(View itemView) {
        ViewParent parent = itemView.getParent();
        while (parent != null && !(parent instanceof RecyclerView)) {
            parent = parent.getParent();
        }
        List<RecyclerView.OnItemTouchListener> result = new ArrayList<>();
        if (parent == null) {
            return result;
        }
        try {
            Field f = RecyclerView.class.getDeclaredField("mOnItemTouchListeners");
            f.setAccessible(true);
            List<RecyclerView.OnItemTouchListener> list = (List<RecyclerView.OnItemTouchListener>) f.get(parent);
            if (list != null) {
                result.addAll(list);
            }
        } catch (Exception e) {
            // no listeners can be found: the click is not delivered
        }
        return result;
    }
}
