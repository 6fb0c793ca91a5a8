package com.hp.goalgo.ui.main.project.itemview

import android.annotation.SuppressLint
import android.content.Context
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.common.model.entity.Milestone

/**
 * There is no XML-inflation constructor, so this lint check is suppressed.
 */
@SuppressLint("ViewConstructor")
class MilestoneView(context: Context) : LinearLayoutCompat(context) {

	private var confirmListener: ((Milestone) -> Unit)? = null

	fun setOnConfirmClickListener(listener: (Milestone) -> Unit) {
		confirmListener = listener
	}
}
