package com.hp.core.widget.adapter.entity;

/**
 * An item that tells {@link com.hp.core.widget.adapter.BaseMultiItemQuickAdapter} which layout type it uses.
 */
public interface MultiItemEntity {

    int getItemType();
}
