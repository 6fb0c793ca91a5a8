/*
 * Shows reply messages in a full-height bottom sheet, with a back button and a location-message
 * action. Dismissing or cancelling clears presenter.currentMessage, so a closed sheet leaves no
 * current message. onStart stretches the material sheet container to MATCH_PARENT and posts
 * ExpandSheetRunnable, which sets the peek height once the content has been measured. Callers
 * chain setOnLocationClick before showing the sheet; that callback runs before the sheet dismisses
 * itself.
 */
package com.hp.okr.ui.im

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.hp.okr.R
import com.hp.okr.ui.adapter.ReplyMessageAdapter
import com.hp.okr.viewmodel.ImViewModel

/**
 * Bottom sheet that lists reply messages through ReplyMessageAdapter. The fragment manager restores
 * it without arguments; it then lists through its own activity and no view model.
 */
class ReplyBottomSheetDialog(private val content: Activity? = null, private val presenter: ImViewModel? = null) :
    BottomSheetDialogFragment() {

    /**
     * When unset, tapping the location message only dismisses the sheet.
     */
    private var onLocationClick: (() -> Unit)? = null

    override fun dismiss() {
        super.dismiss()
        presenter?.currentMessage = null
    }

    /**
     * Cancelling by back press or an outside touch goes through onCancel rather than dismiss(), so
     * the message is cleared here too.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        presenter?.currentMessage = null
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent; the sheet container supplies the layout params.
        return LayoutInflater.from(context).inflate(R.layout.fragment_solution_reply, null)
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            // design_bottom_sheet is the container view that the material dialog wraps the content
            // in.
            val bottomSheet = dialog!!.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        if (view != null) {
            // Posted so it runs after layout, when measuredHeight is known.
            view!!.post(ExpandSheetRunnable(view!!))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            dismiss()
        }
        view.findViewById<AppCompatTextView>(R.id.tvLocationMessage).setOnClickListener {
            this.onLocationClick?.invoke()
            dismiss()
        }
        view.findViewById<RecyclerView>(R.id.recycleReply).let {
            it.layoutManager = LinearLayoutManager(context)
            // Without a constructor activity the adapter gets the host activity.
            it.adapter = ReplyMessageAdapter(content ?: requireActivity(), presenter)
        }
    }

    fun setOnLocationClick(callback: () -> Unit): ReplyBottomSheetDialog {
        this.onLocationClick = callback
        // Returns the dialog so the call can be chained before show.
        return this
    }

    /** Sets the sheet's peek height to the content height and tints its background. */
    private class ExpandSheetRunnable(private val target: View) : Runnable {
        override fun run() {
            // These casts expect the content's parent to be the sheet container inside a
            // CoordinatorLayout.
            val parentView = target.parent as View
            val layoutParams = parentView.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = layoutParams.behavior as BottomSheetBehavior<*>?
            behavior?.peekHeight = target.measuredHeight
            parentView.setBackgroundColor(Color.parseColor("#eeffffff"))
        }
    }

    companion object {
        private var INSTANCE: ReplyBottomSheetDialog? = null

        fun getInstance(): ReplyBottomSheetDialog? {
            return this.INSTANCE
        }

        /**
         * Returns INSTANCE when it is set; otherwise it builds a new dialog from the given
         * activity and presenter.
         */
        fun getOrCreate(content: Activity, presenter: ImViewModel?): ReplyBottomSheetDialog {
            return if (getInstance() == null) {
                ReplyBottomSheetDialog(content, presenter)
            } else {
                getInstance()!!
            }
        }
    }
}
