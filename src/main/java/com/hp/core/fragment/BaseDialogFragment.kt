/*
 * Base dialog fragment that inflates a given layout once, applies the AppBarStyle theme in
 * onCreate and, when immersionEnabled is true, styles the system bars through ImmersionBar. The
 * lifecycle order matters: onAttach stores the activity, onViewCreated runs initImmersionBar and
 * then initView with the cached root view, and onStart takes the dialog window and reads the
 * screen size. Until onStart has run, windowOrThrow throws on access and screenWidth and
 * screenHeight read 0.
 */
package com.hp.core.fragment

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager
import com.gyf.barlibrary.ImmersionBar
import com.hp.core.R

/**
 *layoutId R.layout
 *immersionEnabled 是否支持沉浸式
 */
abstract class BaseDialogFragment(private val layoutId: Int, private val immersionEnabled: Boolean = true) : AppCompatDialogFragment() {

    protected lateinit var activityOrThrow: Activity
    protected lateinit var windowOrThrow: Window

    protected val screenWidth: Int
        get() = screenWidth_
    protected val screenHeight: Int
        get() = screenHeight_

    protected var rootView: View? = null
        private set

    private var screenWidth_ = 0
    private var screenHeight_ = 0

    protected fun setCancelableOnTouchOutside(cancelOnTouchOutside: Boolean) {
        dialog?.setCanceledOnTouchOutside(cancelOnTouchOutside)
    }

    protected open fun setAppBarStyle() {
        setStyle(STYLE_NORMAL, R.style.AppBarStyle)
    }

    fun showDialog(manager: FragmentManager) {
        // The tag is the simple name of the concrete subclass.
        show(manager, this.javaClass.simpleName)
    }

    /**
     * 系统栏颜色
     * default:黑字，白底，灰navigationBar
     */
    protected open fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)         //黑色字体
            .statusBarColor(R.color.white, 0.2F)
            .navigationBarColor(R.color.grey)
            .keyboardEnable(true)            //防止输入法挤压布局覆盖wi
            .init()
    }

    /**
     * 初始化view
     */
    abstract fun initView(view: View?)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity.
        activityOrThrow = context as Activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setAppBarStyle()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated root is kept, so a later onCreateView call returns the same view instance.
        if (rootView == null) {
            rootView = inflater.inflate(layoutId, container, false)
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroyed only under the same flag that gates initImmersionBar in onViewCreated.
        if (immersionEnabled) {
            ImmersionBar.with(this).destroy()
        }
    }

    override fun onStart() {
        super.onStart()
        // The !! throws NullPointerException when there is no dialog or the dialog has no window.
        windowOrThrow = dialog?.window!!
        //读取屏幕宽高
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // getRealMetrics gives the full display size, including system bar areas; the older
            // path uses the resource metrics instead.
            val dm = DisplayMetrics()
            val windowManager = activityOrThrow.windowManager
            windowManager.defaultDisplay.getRealMetrics(dm)
            screenWidth_ = dm.widthPixels
            screenHeight_ = dm.heightPixels
        } else {
            val dm = resources.displayMetrics
            screenWidth_ = dm.widthPixels
            screenHeight_ = dm.heightPixels
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (immersionEnabled) {
            initImmersionBar()
        }
        initView(rootView)
    }
}
