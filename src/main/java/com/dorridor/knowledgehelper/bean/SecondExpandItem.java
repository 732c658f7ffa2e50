/*
 * Second-level entry of an expandable list that always reports view type 1, distinct from
 * TopExpandItem's 0.
 */
package com.dorridor.knowledgehelper.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 用户二级扩展头布局
 */
public class SecondExpandItem implements MultiItemEntity {

    @Override
    public int getItemType() {
        return 1;
    }
}
