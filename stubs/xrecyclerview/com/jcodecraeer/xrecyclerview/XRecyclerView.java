// Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview), written from how this app calls it.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that shows header views above the items of the adapter given to setAdapter.
 * That adapter is wrapped: the headers come first, the wrapped adapter sees its own positions,
 * and its notifyDataSetChanged() (the only change notice the app sends) is passed on.
 * Pull-to-refresh and load-more have no UI here (the app turns both off).
 */
public class XRecyclerView extends RecyclerView {

    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;

    private final List<View> mHeaderViews = new ArrayList<>();
    private WrapAdapter mWrapAdapter;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /** No pull-to-refresh UI here; the app turns it off. */
    public void setPullRefreshEnabled(boolean enabled) {
    }

    /** No load-more UI here; the app turns it off. */
    public void setLoadingMoreEnabled(boolean enabled) {
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mWrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    /** Implemented by a screen of the app; nothing calls it, as both actions are off. */
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static class HeaderViewHolder extends ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
            setIsRecyclable(false);
        }
    }

    @SuppressWarnings("unchecked")
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        private int headers() {
            return mHeaderViews.size();
        }

        private boolean isHeader(ViewHolder holder) {
            return holder instanceof HeaderViewHolder;
        }

        @Override
        public int getItemCount() {
            return headers() + inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers()) {
                return TYPE_HEADER_BASE + position;
            }
            return inner.getItemViewType(position - headers());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int index = viewType - TYPE_HEADER_BASE;
            if (index >= 0 && index < headers()) {
                View header = mHeaderViews.get(index);
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                return new HeaderViewHolder(header);
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isHeader(holder)) {
                inner.onBindViewHolder(holder, position - headers());
            }
        }
    }
}
