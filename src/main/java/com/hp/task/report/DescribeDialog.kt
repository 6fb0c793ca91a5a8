/*
 * A full-screen dialog fragment that lets the user edit one piece of text and hands the result to
 * a callback if it is not blank. Callers build it with create, which stores the starting text and
 * mode in the arguments bundle, then chain setCompleteButton and setConfirmListener before the
 * view is created. initView fills the field from those arguments, opens the keyboard after a short
 * delay, and wires the close and complete buttons. The complete button reads the field and either
 * passes the text on and dismisses the dialog, or shows a toast. onStart sizes the window to the
 * screen and sets its animation.
 */
package com.hp.task.report

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.gyf.barlibrary.ImmersionBar
import com.hp.core.fragment.BaseDialogFragment
import com.hp.core.util.onClick
import com.hp.core.util.showSoftKeyBoard
import com.hp.core.util2.ToastUtils
import com.hp.task.R

/**
 * Dialog for editing a description. Type 0 pre-fills the text, type 1 shows it as hint.
 */
class DescribeDialog : BaseDialogFragment(R.layout.task_dialog_edit_describe) {
    private val inDescribe: String? by lazy {
        arguments?.getString("tag_describe")
    }

    /**
     * If the argument is missing or is not an Int, this is null and initEditText matches neither
     * branch, so the field starts empty.
     */
    private val type: Int? by lazy {
        arguments?.getSerializable("PARAMS_TYPE") as? Int
    }
    private var closeIcon: Int? = R.drawable.ic_task_close
    /**
     * Passed as the start drawable of the complete button, where 0 means no icon.
     */
    private var completeIcon: Int? = 0
    private var completeText: String? = null
    private var describeText: String? = null

    private var confirmListener: ((String) -> Unit)? = null


    companion object Builder {
        fun create(
            describe: String = "",
            type: Int = 0
        ): DescribeDialog {
            val dialog = DescribeDialog()
            val bundle = Bundle()
            // The value is stored with putSerializable, but because it is a String, getString in
            // inDescribe still reads it back.
            bundle.putSerializable("tag_describe",describe)
            bundle.putSerializable("PARAMS_TYPE",type)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * These values are read only in initView, so they must be set before the view is created.
     * Later calls do not change buttons already shown.
     */
    fun setCompleteButton(
        closeIcon: Int,
        completeIcon: Int,
        completeText: String?
    ): DescribeDialog {
        this.closeIcon = closeIcon
        this.completeIcon = completeIcon
        this.completeText = completeText
        return this
    }

    fun setConfirmListener(listener: (String) -> Unit): DescribeDialog {
        this.confirmListener = listener
        return this
    }

    private fun initEditText() {
        inDescribe?.let {
            when (type) {
                0 ->{
                    requireView().findViewById<AppCompatEditText>(R.id.etDesc).setText(inDescribe)
                    // Puts the cursor at the end of the text. For example, "abc" gives a selection
                    // at 3.
                    requireView().findViewById<AppCompatEditText>(R.id.etDesc).setSelection(inDescribe!!.length)
                }
                1 ->{
                    requireView().findViewById<AppCompatEditText>(R.id.etDesc).setText("")
                    requireView().findViewById<AppCompatEditText>(R.id.etDesc).setHint(inDescribe)
                }
            }
        }
        // Runs for every type. The keyboard request is posted 200 ms later and sent again to the
        // UI thread.
        requireView().findViewById<AppCompatEditText>(R.id.etDesc).postDelayed({
            activityOrThrow.runOnUiThread {
                showSoftKeyBoard(
                    requireView().findViewById<AppCompatEditText>(R.id.etDesc)
                )
            }
        }, 200)

    }

    override fun initView(view: View?) {
        initEditText()
        view?.apply {
            requireView().findViewById<AppCompatImageView>(R.id.ivClose)
                ?.setImageResource(closeIcon!!)
            requireView().findViewById<AppCompatTextView>(R.id.ivComplete)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(completeIcon!!, 0, 0, 0)
            requireView().findViewById<AppCompatTextView>(R.id.ivComplete).text =
                completeText ?: getString(R.string.finish)

            requireView().findViewById<AppCompatImageView>(R.id.ivClose)
                ?.let {
                    it.onClick {
                        dialog?.dismiss()
                    }
                }
            requireView().findViewById<AppCompatTextView>(R.id.ivComplete)?.let {
                it.onClick {
                        describeText = requireView().findViewById<AppCompatEditText>(R.id.etDesc).text.toString()
                    // Empty or whitespace-only input, for example "   ", skips the listener and
                    // leaves the dialog open.
                    if (!describeText.isNullOrBlank()){
                        confirmListener?.invoke(describeText!!)
                        dialog?.dismiss()
                    }else{
                        // context of the view passed to initView
                        val toast = context.getString(R.string.history_search_error)
                        // Shows the toast only when the message is not empty and the fragment
                        // still has an activity.
                        if (!toast.isNullOrEmpty() && activity != null) {
                            ToastUtils.showToast(activity!!, toast)
                        }
                    }
                  }
            }
        }
    }

    /**
     * Uses the toolBar view as the title bar, sets dark status icons on a 0.20-alpha white bar,
     * and turns on the library's keyboard handling.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .titleBar(requireView().findViewById<Toolbar>(R.id.toolBar))
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white,0.20f)
            .navigationBarColor(R.color.grey)
            .keyboardEnable(true)
            .init()
    }

    @SuppressLint("PrivateResource")
    override fun onStart() {
        super.onStart()

        // This runs after super.onStart, so the dialog's window already exists. Sizing it to
        // screenWidth by screenHeight makes the dialog fill the screen.
        windowOrThrow.setWindowAnimations(R.style.Animation_Down_In_Down_Out)
        windowOrThrow.setLayout(
            screenWidth,
            screenHeight
        )
    }

}
