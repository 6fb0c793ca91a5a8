package com.hp.core.widget.adapter.listener;

import android.view.View;

import com.hp.core.widget.adapter.BaseQuickAdapter;

/**
 * Click on a row of a {@link BaseQuickAdapter}; position is the index in the adapter's data.
 */
public interface OnItemClickListener {

    @SuppressWarnings("rawtypes")
    void onItemClick(BaseQuickAdapter adapter, View view, int position);
}
