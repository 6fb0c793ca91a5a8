package com.hp.okr.ui.main.project.itemview

import android.annotation.SuppressLint
import android.content.Context
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.common.model.entity.Milestone

/**
 * Lint expects the XML-inflation constructor (Context, AttributeSet), which this class does not declare.
 */
@SuppressLint("ViewConstructor")
class MilestoneView(context: Context) : LinearLayoutCompat(context) {

    private var confirmListener: ((Milestone) -> Unit)? = null

    fun setOnConfirmClickListener(listener: (Milestone) -> Unit) {
        confirmListener = listener
    }
}
