// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base, 1.x API):
// entity.MultiItemEntity, written from how this app calls it.
package com.chad.library.adapter.base.entity;

/** An item whose getItemType() picks its row layout in BaseMultiItemQuickAdapter. */
public interface MultiItemEntity {
    int getItemType();
}
