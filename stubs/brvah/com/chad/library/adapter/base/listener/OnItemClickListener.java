// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base, 1.x API):
// listener.OnItemClickListener, written from how this app uses it.
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Added with RecyclerView.addOnItemTouchListener. It consumes no touch: a tap on a row of a
 * BaseQuickAdapter is a click on its item view, which the adapter hands to SimpleOnItemClick of
 * every OnItemClickListener added to that RecyclerView (see BaseQuickAdapter).
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    public abstract void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position);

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
