/*
 * Sets a RecyclerView's adapter, its layout manager and optionally an item decoration in a single
 * call.
 */
package com.hp.core.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.core.R
import com.hp.core.widget.adapter.decoration.DividerDecoration

/**
 * RecyclerView 的一些简单的配置方法
 */
fun RecyclerView.config(
    ad: RecyclerView.Adapter<*>,
    layoutManager: RecyclerView.LayoutManager? = null,
    itemDecoration: RecyclerView.ItemDecoration? = DividerDecoration(
        context,
        R.drawable.default_recycler_view_item_decoration
    )
) {
    this.adapter = ad
    this.layoutManager = layoutManager.let {
        // A null layout manager falls back to a LinearLayoutManager, which lays items out
        // vertically.
        layoutManager ?: LinearLayoutManager(context)
    }
    // Passing null skips the decoration, and each call adds another one, so calling config twice
    // doubles the dividers.
    itemDecoration?.let {
        this.addItemDecoration(itemDecoration)
    }
}
