/*
 * Gives every list item the same fixed pixel insets on each side.
 */
package com.hp.goalgo.widget.keyboard.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
    private var left: Int,
    private var top: Int,
    private var right: Int,
    private var bottom: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Offsets of neighbours add up, so with 5px on both sides two adjacent cells sit 10px
        // apart.
        outRect.left = left
        outRect.top = top
        outRect.right = right
        outRect.bottom = bottom
    }
}
