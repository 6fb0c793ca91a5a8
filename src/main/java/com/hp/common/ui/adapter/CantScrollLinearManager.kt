/*
 * Lays out RecyclerView items in a line just like LinearLayoutManager, but reports that it can't
 * scroll on either axis. Because of this, the RecyclerView won't scroll its own content.
 * Orientation and reverse layout are passed through unchanged.
 */
package com.hp.common.ui.adapter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CantScrollLinearManager(context: Context?, orientation: Int = RecyclerView.VERTICAL, reverseLayout: Boolean = false) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun canScrollHorizontally(): Boolean {
        return false
    }

    override fun canScrollVertically(): Boolean {
        return false
    }

}
