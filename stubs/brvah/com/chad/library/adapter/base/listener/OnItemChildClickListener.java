// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base, 1.x API):
// listener.OnItemChildClickListener, written from how this app uses it.
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Added with RecyclerView.addOnItemTouchListener. It consumes no touch: a tap on a child view
 * registered with BaseViewHolder.addOnClickListener is a click on that view, which the adapter
 * hands to SimpleOnItemChildClick of every OnItemChildClickListener added to that RecyclerView
 * (see BaseQuickAdapter).
 */
public abstract class OnItemChildClickListener implements RecyclerView.OnItemTouchListener {

    public abstract void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
