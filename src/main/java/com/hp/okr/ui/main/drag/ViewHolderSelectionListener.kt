/*
 * Contract for being told which ViewHolder has been selected.
 */
package com.hp.okr.ui.main.drag

import androidx.recyclerview.widget.RecyclerView

interface ViewHolderSelectionListener {
    fun onViewHolderSelected(viewHolder: RecyclerView.ViewHolder)
}
