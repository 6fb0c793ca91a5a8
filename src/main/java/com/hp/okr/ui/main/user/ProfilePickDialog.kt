/*
 * The dialog has three actions. Pick and delete each dismiss first and then notify the Callback
 * that resolveCallback finds at click time, while cancel only dismisses. onStart reshapes the
 * window into a full-width sheet at the bottom.
 */
package com.hp.okr.ui.main.user

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.hp.core.fragment.BaseDialogFragment
import com.hp.core.util.onClick
import com.hp.okr.R

/**
 * 头像操作：从相册选择新图片，或删除当前图片。选择结果交给 Callback。
 */
class ProfilePickDialog : BaseDialogFragment(R.layout.dialog_profile_pick, false) {

    interface Callback {
        fun onPickPhotoRequested()
        fun onHeadImageDeleted()
    }

    /**
     * This is a plain field, not stored in the arguments. After the system recreates the dialog it
     * is null, and resolveCallback then tries the parent fragment and then the activity.
     */
    private var callback: Callback? = null

    private fun resolveCallback(): Callback? =
        callback ?: parentFragment as? Callback ?: activity as? Callback

    companion object {
        fun newInstance(callback: Callback): ProfilePickDialog {
            return ProfilePickDialog().apply { this.callback = callback }
        }
    }

    override fun initView(view: View?) {
        view ?: return
        view.findViewById<View>(R.id.tvPickPhoto).onClick {
            dismiss()
            // If no Callback resolves, the click only dismisses.
            resolveCallback()?.onPickPhotoRequested()
        }
        view.findViewById<View>(R.id.tvDeleteImage).onClick {
            dismiss()
            resolveCallback()?.onHeadImageDeleted()
        }
        view.findViewById<View>(R.id.tvCancel).onClick { dismiss() }
    }

    override fun onStart() {
        super.onStart()
        // A sheet along the bottom edge, as wide as the screen.
        windowOrThrow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The window is sized and placed after super.onStart, on every start.
        windowOrThrow.setGravity(Gravity.BOTTOM)
    }
}
