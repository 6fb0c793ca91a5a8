package com.hp.okr.ui.main.project.itemview

import android.annotation.SuppressLint
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.common.model.entity.Milestone

/**
 * Lint expects the standard Context-based view constructors, which this class does not declare.
 */
@SuppressLint("ViewConstructor")
class MilestoneView protected constructor() : LinearLayoutCompat(null) {

    private var confirmListener: ((Milestone) -> Unit)? = null

    fun setOnConfirmClickListener(listener: (Milestone) -> Unit) {
        confirmListener = listener
    }
}
