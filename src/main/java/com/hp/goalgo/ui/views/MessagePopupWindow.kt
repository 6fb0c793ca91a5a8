/*
 * A dropdown popup built from a message menu layout and measured once at creation, so its natural
 * width is known before it is shown. Clicks on its two text items call one shared callback with
 * code 0 or 2, and setCheckListener must set that callback first. attachActivity remembers a host
 * activity and dims that activity's window to the given alpha. dismiss puts the alpha back to 1
 * before closing.
 */
package com.hp.goalgo.ui.views

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import com.hp.goalgo.R

class MessagePopupWindow(context: Context) : PopupWindow(context) {

    /**
     * Lateinit, so a click before setCheckListener throws UninitializedPropertyAccessException.
     */
    private lateinit var checkListener: (checkCode: Int) -> Unit
    private var hostActivity: Activity? = null
    var popupWidth: Int = 0
        private set
    lateinit var popupView: View

    init {
        initView(context)
    }

    /**
     * 设置窗口透明度
     *
     * @param f 透明度
     */
    private fun setWindowAlpha(f: Float) {
        // With no host attached, lp is null and nothing changes.
        val lp: WindowManager.LayoutParams? = hostActivity?.window?.attributes
        lp?.alpha = f
        hostActivity?.window?.attributes = lp
    }

    private fun measureView(view: View) {
        // Both specs use unspecified mode, so the view reports its natural size.
        val w: Int =
            View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val h: Int =
            View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        view.measure(w, h)
        popupWidth = view.measuredWidth
        @SuppressLint("UnusedVariable")
        val popupHeight: Int = view.measuredHeight
    }

    fun attachActivity(activity: Activity, alpha: Float) {
        hostActivity = activity
        setWindowAlpha(alpha)
    }

    override fun dismiss() {
        // The alpha is restored first so the host window does not stay dimmed after the popup
        // closes.
        setWindowAlpha(1f)
        super.dismiss()
    }

    @SuppressLint("InflateParams")
    fun initView(context: Context) {
        val mRootView: View =
            LayoutInflater.from(context).inflate(R.layout.activity_message_pop, null)
        popupView = mRootView
        measureView(popupView)
        popupView.findViewById<AppCompatTextView>(R.id.rlCreateProject)
            .setOnClickListener {
                checkListener(0)
            }
        popupView.findViewById<AppCompatTextView>(R.id.rlAllMessage).setOnClickListener {
            checkListener(2)
        }
        contentView = popupView
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Outside touches and focus let a tap outside or Back dismiss the popup, and turning
        // clipping off lets it extend past the screen edges.
        isOutsideTouchable = true
        isFocusable = true
        isClippingEnabled = false
    }

    fun setCheckListener(popCheckListener: ((Int)->Unit)) {
        checkListener=popCheckListener
    }

    override fun showAsDropDown(anchor: View?) {
        super.showAsDropDown(anchor)
    }
}
