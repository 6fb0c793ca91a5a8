/*
 * Gives every item the same fixed insets on each side, whatever its position. Items at the edges
 * of the list therefore get outer spacing too.
 */
package com.hp.okr.widget.keyboard.emotion

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private var left: Int, private var top: Int, private var right: Int,
                            private var bottom: Int) : RecyclerView.ItemDecoration() {

    /**
     * Sets the four insets in pixels around each child view.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = left
        outRect.top = top
        outRect.right = right
        outRect.bottom = bottom
    }

}
