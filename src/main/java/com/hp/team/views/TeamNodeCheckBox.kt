/*
 * Shows an icon for a tree node's check state. updateCheckState picks the multi-select or
 * single-select icon table by the multi flag and looks up the node's checkState string in it.
 * setImageSrc then shows the drawable it found, or clears the view and hides it when the string
 * has no entry.
 */
package com.hp.team.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.hp.common.model.entity.BaseNode
import com.hp.team.R

class TeamNodeCheckBox(
        context: Context, attributeSet: AttributeSet
) : AppCompatImageView(context, attributeSet) {

    /**
     * Keys are checkState strings. Both tables use the same six keys, so a state resolves the same
     * way in either mode.
     */
    private val multiIcons = mapOf(
            "checked" to R.mipmap.multi_checked,
            "unchecked" to R.mipmap.multi_unchecked,
            "half_checked" to R.mipmap.multi_half_checked,
            "uncheckable_checked" to R.mipmap.multi_uncheckable_checked,
            "uncheckable_unchecked" to R.mipmap.multi_uncheckable_unchecked,
            "uncheckable_half_checked" to R.mipmap.multi_uncheckable_half
    )

    private val singleIcons = mapOf(
            "checked" to R.mipmap.single_checked,
            "unchecked" to R.mipmap.single_unchecked,
            "half_checked" to R.mipmap.single_half_checked,
            "uncheckable_checked" to R.mipmap.single_uncheckable_checked,
            "uncheckable_unchecked" to R.mipmap.single_uncheckable_unchecked,
            "uncheckable_half_checked" to R.mipmap.single_uncheckable_half
    )

    /**
     * Returns null for any string outside those six keys, and setImageSrc turns that into a hidden
     * view.
     */
    private fun resolveIcon(multi: Boolean, checkState: String) =
            (if (multi) multiIcons else singleIcons)[checkState]

    private fun setImageSrc(icon: Int?) {
        val visibleState: Int
        if (icon == null) {
            // Resource id 0 clears the drawable. INVISIBLE keeps the view's layout space, unlike
            // GONE.
            setImageResource(0)
            visibleState = INVISIBLE
        } else {
            setImageResource(icon)
            visibleState = VISIBLE
        }
        visibility = visibleState
    }

    fun updateCheckState(multi: Boolean, node: BaseNode?) {
        // A null node leaves the current icon and visibility unchanged. A non-null node must carry
        // a non-null checkState, or the !! throws.
        if (node == null) {
            return
        }
        val icon = resolveIcon(multi, node.checkState!!)
        setImageSrc(icon)
    }
}
