/*
 * Bottom sheet that lists message replies, expands to full height, and clears the view model's
 * current message whenever it closes. The companion gives out a stored instance when one is set,
 * or otherwise builds a new dialog. After creation, a caller may chain setLocationAction to attach
 * a callback that runs when the location text is tapped, just before the sheet closes.
 */
package com.hp.goalgo.ui.im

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
import com.hp.goalgo.R
import com.hp.goalgo.ui.adapter.ReplyMessageAdapter2
import com.hp.goalgo.viewmodel.ChatViewModel

/**
 * Bottom sheet listing replies through ReplyMessageAdapter2. It keeps the activity and view model
 * it is constructed with; restored by the fragment manager without them, it uses its own activity.
 */
class ReplyBottomSheetDialog (
        private val content: Activity? = null,
        private val presenter: ChatViewModel? = null
    ): BottomSheetDialogFragment() {

        /**
         * Optional callback set through setLocationAction. When it is null, tapping the location
         * text only dismisses the sheet.
         */
        private var locationAction: (() -> Unit)? = null

        companion object {
            private var instance: ReplyBottomSheetDialog? = null

            val currentInstance: ReplyBottomSheetDialog?
                get() = instance

            // Returns the current dialog if there is one, otherwise a new one
            fun obtain(content: Activity, presenter: ChatViewModel?): ReplyBottomSheetDialog {
                return if (currentInstance == null) {
                    // When a stored instance is returned, the content and presenter passed to this
                    // call are ignored.
                    ReplyBottomSheetDialog(content, presenter)
                } else {
                    currentInstance!!
                }
            }
        }

        override fun dismiss() {
            super.dismiss()
            // Explicit closes, from the back icon and the location tap, go through this path.
            // onCancel handles cancellation of the dialog itself, for example by the back key or a
            // touch outside.
            presenter?.setCurrentMessage(null)
        }

        override fun onCancel(dialog: DialogInterface) {
            super.onCancel(dialog)
            presenter?.setCurrentMessage(null)
        }

        @SuppressLint("InflateParams")
        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            // Inflating with a null root means the view gets no layout params from the container,
            // which is why the lint warning is suppressed.
            return LayoutInflater.from(context).inflate(R.layout.item_chat_reply, null)
        }

        override fun onStart() {
            super.onStart()

            dialog?.run {
                val bottomSheet =
                    findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                // The Material sheet container is made to match its parent's height, so the sheet
                // can open to full height.
                bottomSheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }

            view?.let { rootView ->
                rootView.post {
                    val parent = rootView.parent as View
                    val params = parent.layoutParams as CoordinatorLayout.LayoutParams
                    val bottomSheetBehavior = params.behavior as BottomSheetBehavior<*>?
                    bottomSheetBehavior?.Q(rootView.measuredHeight)
                    parent.setBackgroundColor(Color.parseColor("#eeffffff"))
                }
            }
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(object :
                android.view.View.OnClickListener {
                override fun onClick(v: View?) {
                    dismiss()
                }
            })

            requireView().findViewById<AppCompatTextView>(R.id.tvLocationMessage).setOnClickListener(object :
                android.view.View.OnClickListener {
                override fun onClick(v: View?) {
                    locationAction?.invoke()
                    dismiss()
                }
            })

            // The layout manager is set before the adapter, and both are set once per created
            // view.
            requireView().findViewById<RecyclerView>(R.id.recycleReply).run {
                layoutManager = LinearLayoutManager(this@ReplyBottomSheetDialog.context)
            }

            requireView().findViewById<RecyclerView>(R.id.recycleReply).run {
                // A dialog restored without its constructor activity falls back to the activity it
                // is attached to.
                adapter = ReplyMessageAdapter2(content ?: requireActivity(), presenter)
            }
        }

        /**
         * Returns this so the call can be chained directly onto obtain.
         */
        fun setLocationAction(action: () -> Unit):ReplyBottomSheetDialog {
            locationAction = action
            return this
        }
}
