package com.hp.core.widget.adapter.listener;

import android.view.View;

import com.hp.core.widget.adapter.BaseQuickAdapter;

/**
 * Long click on a row of a {@link BaseQuickAdapter}; position is the index in the adapter's data.
 * Returns whether the long click was consumed.
 */
public interface OnItemLongClickListener {

    @SuppressWarnings("rawtypes")
    boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
}
