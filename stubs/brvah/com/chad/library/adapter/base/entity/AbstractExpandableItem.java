// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base, 1.x API):
// entity.AbstractExpandableItem, written from how this app uses it (TopExpandItem only extends it).
package com.chad.library.adapter.base.entity;

import java.util.List;

/** A group item holding sub items of type T. */
public abstract class AbstractExpandableItem<T> {
    protected List<T> mSubItems;
}
