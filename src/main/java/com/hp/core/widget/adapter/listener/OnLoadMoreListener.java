package com.hp.core.widget.adapter.listener;

/**
 * Called by {@link com.hp.core.widget.adapter.BaseQuickAdapter} when the list is scrolled to its load-more row.
 */
public interface OnLoadMoreListener {

    void loadNextPage();
}
