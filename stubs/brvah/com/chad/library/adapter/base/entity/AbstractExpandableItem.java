// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base, 1.x API):
// entity.AbstractExpandableItem, written from how this app uses it (TopExpandItem only extends it).
package com.chad.library.adapter.base.entity;

/** Base of a group item whose sub items are of type T; the app only extends it. */
public abstract class AbstractExpandableItem<T> {
}
