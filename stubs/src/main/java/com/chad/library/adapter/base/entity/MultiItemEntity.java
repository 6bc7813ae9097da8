package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (adapter library, not served): a
 * list row that tells its view type.
 */
public interface MultiItemEntity {
    int getItemType();
}
