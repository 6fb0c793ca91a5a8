/*
 * Shows a modal notice with an optional icon, title, message and confirm and cancel buttons, or a
 * custom view in place of the icon, title and message. Callers chain the setters on a new instance
 * to fill plain fields, then call showDialog. onCreateView inflates the layout and onViewCreated
 * reads the fields once in setupViews, so setters called after the view exists do not change what
 * is shown. onStart sizes the window to 80% of the screen width, and each visible button runs its
 * callback before it dismisses the dialog.
 */
package com.hp.common.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.hp.common.R
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.util.CLICK_INTERVAL

class NoticeDialog : AppCompatDialogFragment() {

    private var title: CharSequence? = null
    private var message: CharSequence? = null
    private var centerHorizontal = false
    /**
     * No setter changes this, so the message gravity is chosen by centerHorizontal alone.
     */
    private var centerVertical = true
    private var iconResId: Int? = null

    private var customView: View? = null
    /**
     * Only used when customView is null; its layout is then inflated into llCustom in place of the
     * icon, title and message.
     */
    private var customLayoutRes: Int? = null

    private var cancelText: CharSequence? = null
    private var confirmText: CharSequence? = null
    /**
     * Only true has an effect, making setupViews call disableConfirm; null and false leave the
     * button as the layout defines it.
     */
    private var confirmDisabled: Boolean? = null

    private var cancelOnTouchOutside = true

    private var confirmCallback: (() -> Unit)? = null
    private var cancelCallback: (() -> Unit)? = null

    companion object {

        fun newInstance(): NoticeDialog {
            return NoticeDialog()
        }

        fun create(): NoticeDialog = newInstance()
    }

    /**
     * 自定义图标资源
     */
    fun setIconRes(iconRes: Int): NoticeDialog {
        iconResId = iconRes
        return this
    }

    /**
     * 设置title
     */
    fun setTitleText(title: CharSequence): NoticeDialog {
        this.title = title
        return this
    }

    /**
     * 设置message
     */
    fun setMessage(message: CharSequence): NoticeDialog {
        this.message = message
        return this
    }

    /**
     * 设置内容是否水平居中
     */
    fun setCenterHorizontal(centerHorizontal: Boolean): NoticeDialog {
        this.centerHorizontal = centerHorizontal
        return this
    }

    /**
     * 设置取消文本
     */
    fun setCancelText(text: CharSequence
                      , doCancel: () -> Unit = DefaultCancelAction): NoticeDialog {
        // The default DefaultCancelAction does nothing, so the cancel button then only dismisses
        // the dialog.
        cancelText = text
        cancelCallback = doCancel
        return this
    }

    fun setCancelOnTouchOutside(cancelOnTouchOutside: Boolean): NoticeDialog {
        this.cancelOnTouchOutside = cancelOnTouchOutside
        return this
    }

    /**
     * 设置确认按钮文本、是否禁用及点击回调
     */
    fun setConfirmText(text: CharSequence
                       , confirmDisabled: Boolean? = null
                       , confirmCallback: (() -> Unit)? = null): NoticeDialog {
        // Each call overwrites all three fields, so leaving out the optional arguments resets the
        // disabled flag and the callback to null.
        confirmText = text
        this.confirmDisabled = confirmDisabled
        this.confirmCallback = confirmCallback
        return this
    }

    /**
     * 设置自定义视图
     */
    fun setCustomView(view: View): NoticeDialog {
        customView = view
        return this
    }

    /**
     * 设置是否可以被取消
     */
    fun setCancelableFlag(cancelable: Boolean): NoticeDialog {
        // When false, neither the back key nor an outside touch dismisses the dialog, whatever
        // cancelOnTouchOutside holds.
        this.isCancelable = cancelable
        return this
    }

    fun showDialog(manager: FragmentManager) {
        // Uses the class's simple name as the fragment tag.
        this.show(manager, NoticeDialog::class.java.simpleName)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The title feature has to be requested before the dialog's content is set, so this runs
        // here, before the view is returned.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.common_notice_dialog, container, true)
    }

    fun disableConfirm() {
        // requireView throws unless the view exists. setupViews calls this after the click handler
        // is attached, so the clickable state it clears is the last one set.
        requireView().findViewById<AppCompatTextView>(R.id.btnConfirm).run {
            isClickable = false
            setTextColor(Color.parseColor("#b3b3b3"))
        }
    }

    fun enableConfirm() {
        requireView().findViewById<AppCompatTextView>(R.id.btnConfirm).run {
            isClickable = true
            setTextColor(Color.parseColor("#666666"))
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.let { dialog ->
            val metrics = DisplayMetrics()
            // Width is 80% of the screen width, for example 1080 px gives 864 px; the height wraps
            // the content.
            val windowManager = activity!!.windowManager
            windowManager.defaultDisplay.getMetrics(metrics)
            dialog.window?.setLayout((metrics.widthPixels * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
    }

    private fun setupViews() {
        dialog?.also {
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            it.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setCanceledOnTouchOutside(cancelOnTouchOutside)
        }
        // With neither text set, the whole button row is hidden and no click handlers are
        // attached.
        if (confirmText.isNullOrEmpty() && cancelText.isNullOrEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.btnLayout).hide()
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.btnConfirm).let { btn ->
                if (confirmText.isNullOrEmpty()) {
                    btn.hide()
                } else {
                    btn.text = confirmText
                    // The callback runs before dismiss, while the dialog is still showing.
                    btn.onClick(CLICK_INTERVAL) {
                        confirmCallback?.invoke()
                        dismiss()
                    }
                }
            }
            requireView().findViewById<AppCompatTextView>(R.id.btnCancel).let { btn ->
                if (cancelText.isNullOrEmpty()) {
                    btn.hide()
                } else {
                    btn.text = cancelText
                    btn.onClick(CLICK_INTERVAL) {
                        cancelCallback?.invoke()
                        dismiss()
                    }
                }
            }
        }


        // Runs after the buttons are set up, so a disabled confirm overrides the handler state set
        // above.
        confirmDisabled?.takeIf {
            it
        }?.run {
            disableConfirm()
        }
        // A custom view replaces the icon, title and message, and the early return skips the icon,
        // title and gravity setup below.
        if (customView != null) {
            requireView().findViewById<LinearLayoutCompat>(R.id.llCustom).run {
                addView(customView)
                show()
                hide(requireView().findViewById(R.id.ivTileImg)
                        , requireView().findViewById(R.id.tvTitle)
                        , requireView().findViewById(R.id.tvSummary)
                )
            }
            return
        }
        // The layout is inflated against the dialog's root for its layout params but not attached
        // to it, then added to llCustom.
        if (customLayoutRes != null) {
            requireView().findViewById<LinearLayoutCompat>(R.id.llCustom).run {
                addView(
                        this@NoticeDialog.inflate(customLayoutRes!!
                                , this@NoticeDialog.view as ViewGroup
                                , false
                        )
                )
                show()
                hide(requireView().findViewById(R.id.ivTileImg)
                        , requireView().findViewById(R.id.tvTitle)
                        , requireView().findViewById(R.id.tvSummary)
                )
            }
            return
        }
        // 标题图标
        iconResId?.also { iconRes ->
            requireView().findViewById<ImageView>(R.id.ivTileImg).setImageResource(iconRes)
        }

        val titleTv = requireView().findViewById<TextView>(R.id.tvTitle)
        // isNullOrBlank hides a title made only of whitespace as well as an empty one.
        if (title.isNullOrBlank()) {
            titleTv.hide()
        } else {
            titleTv.text = title
        }

        // 设置内容的对齐方式
        val needCenterHorizontal = centerHorizontal
        val needCenterVertical = centerVertical
        // For example, centerHorizontal false with centerVertical true gives CENTER_VERTICAL.
        val gravity = if (needCenterHorizontal && needCenterVertical) {
            Gravity.CENTER
        } else if (!needCenterHorizontal && needCenterVertical) {
            Gravity.CENTER_VERTICAL
        } else if (needCenterHorizontal && !needCenterVertical) {
            Gravity.CENTER_HORIZONTAL
        } else {
            Gravity.START
        }

        val msgTv = requireView().findViewById<TextView>(R.id.tvSummary)
        msgTv.gravity = gravity
        // A blank message hides the text view but keeps the gravity set above.
        if (message.isNullOrBlank()) {
            msgTv.hide()
        } else {
            msgTv.text = message
        }

    }

}

/**
 * Does nothing, so a cancel button set without a callback only dismisses the dialog.
 */
private object DefaultCancelAction : () -> Unit {
    override fun invoke() {}
}
