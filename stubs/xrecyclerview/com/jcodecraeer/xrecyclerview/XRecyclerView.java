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
 * and its change notifications are passed on shifted by the header count.
 * Pull-to-refresh and load-more have no UI here: the flags and the listener are only kept
 * (the app turns both off).
 */
public class XRecyclerView extends RecyclerView {

    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;

    private final List<View> mHeaderViews = new ArrayList<>();
    private WrapAdapter mWrapAdapter;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private LoadingListener mLoadingListener;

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

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mWrapAdapter != null) {
            mWrapAdapter.release();
        }
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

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
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headers(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headers(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headers(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headers(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + headers() + i, toPosition + headers() + i);
                }
            }
        };

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(observer);
        }

        void release() {
            inner.unregisterAdapterDataObserver(observer);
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

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!isHeader(holder)) {
                inner.onBindViewHolder(holder, position - headers(), payloads);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!isHeader(holder)) {
                inner.onViewRecycled(holder);
            }
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!isHeader(holder)) {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!isHeader(holder)) {
                inner.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
