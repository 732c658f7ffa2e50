/*
 * Top-level entry of an expandable list that holds SecondExpandItem children through
 * AbstractExpandableItem and always reports view type 0.
 */
package com.dorridor.knowledgehelper.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 用户一级扩展头布局
 */
public class TopExpandItem extends AbstractExpandableItem<SecondExpandItem> implements MultiItemEntity {
    @Override
    public int getItemType() {
        return 0;
    }
}
