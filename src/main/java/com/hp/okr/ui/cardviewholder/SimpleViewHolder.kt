/*
 * Bare holder that wraps a view without any binding logic.
 */
package com.hp.okr.ui.cardviewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
