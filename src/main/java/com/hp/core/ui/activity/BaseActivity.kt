/*
 * Builds each screen in a fixed order in onCreate. It adjusts the window and density, creates the
 * loading dialog, then creates the ViewModel from the subclass's generic argument. After that it
 * calls initView, sets the content from getLayoutContent, configures the shared toolbar, runs
 * initData or a state hook, and pushes itself onto the activity stack. The ViewModel's loading
 * callbacks show and dismiss the dialog through onLoadingStarted and onLoadingFinished. onDestroy
 * releases ImmersionBar, the RxBus registration and the stack entry.
 */
package com.hp.core.ui.activity

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.gyf.barlibrary.ImmersionBar
import com.hp.core.R
import com.hp.core.common.BaseView
import com.hp.core.common.app.AppConfig
import com.hp.core.common.app.AppStatusTracker
import com.hp.core.common.config.ConfigKey
import com.hp.core.common.manager.ActivityStack
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.locale.LocaleUtil
import com.hp.core.util.bindSimpleLoadState
import com.hp.core.util.getColorRes
import com.hp.core.util.hide
import com.hp.core.util.hideSoftKeyBoard
import com.hp.core.util.setMenu
import com.hp.core.util.setCenterTitle
import com.hp.core.util.setToolbarMode
import com.hp.core.util2.ActivityTracker
import com.hp.core.util2.AppLifecycleHelper
import com.hp.core.util2.ToastUtils
import com.hp.core.rxbus.RxBus
import com.hp.core.widget.LoadingDialog
import java.lang.reflect.ParameterizedType

/**
 * 自定义Activity封装，包括以下功能：
 * 1. 提供状态栏着色及浸入时防止布局被侵占（@link ImmersionBar）及字体颜色适配。
 * @param toolbarTitleRes Toolbar 中间标题
 * @param toolbarMenuRes 工具栏菜单资源
 * @param toolbarMode Toolbar 的显示模式，为 0 时隐藏 Toolbar
 */
abstract class BaseActivity<out VM : BaseLoadingViewModel>(
    private val toolbarTitleRes: Int = 0,
    private val toolbarMenuRes: Int = 0,
    protected val toolbarMode: Int = 1
) : RxAppCompatActivity(), BaseView, Toolbar.OnMenuItemClickListener {
    /**
     * Created before initViewModel runs, so it already exists when the ViewModel is bound and
     * reloaded.
     */
    protected var loadingDialog: LoadingDialog? = null
        private set
    /**
     * Created lazily on the first lookup; it maps view ids to found views for the life of the
     * activity.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * When true, dispatchTouchEvent clears focus from a focused EditText and hides the keyboard on
     * a touch outside it.
     */
    private var hideKeyboardOnTouch = true
    protected lateinit var mActivity: AppCompatActivity
        private set
    /**
     * Assigned only when initViewModel finds a Class type argument. Otherwise it stays
     * uninitialized, and any read throws UninitializedPropertyAccessException.
     */
    protected lateinit var viewModel: @UnsafeVariance VM

    fun setHideKeyboardOnTouch(hide: Boolean) {
        hideKeyboardOnTouch = hide
    }

    /**
     * A title id of 0 clears the text instead of resolving a resource. Without a center-title view
     * in the layout, nothing happens.
     */
    fun setCenterTitleRes(@StringRes titleRes: Int) {
        (findViewCached(R.id.commonToolbarCenterTitle) as AppCompatTextView?)?.text =
            if (titleRes == 0) "" else getString(titleRes)
    }

    fun setCenterTitle(title: String?) {
        (findViewCached(R.id.commonToolbarCenterTitle) as AppCompatTextView?)?.text = title
    }

    /**
     * All resources of this activity resolve through the context returned by LocaleUtil.
     */
    override fun attachBaseContext(context: Context?) {
        super.attachBaseContext(LocaleUtil.wrapContext(context))
    }

    /**
     * Acts only on ACTION_DOWN and compares the raw screen coordinates of the touch with the
     * focused EditText's visible rectangle on screen. The event always goes on to super, so the
     * touched view still receives it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view is EditText && hideKeyboardOnTouch) {
                val rect = Rect()
                view.getGlobalVisibleRect(rect)
                if (!rect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    view.clearFocus()
                    hideSoftKeyBoard()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun finish() {
        hideSoftKeyBoard()
        // Blocks the calling thread for 50 ms after asking the keyboard to hide, before finishing.
        SystemClock.sleep(50)
        super.finish()
    }

    /**
     * 返回布局 id 或视图
     */
    protected abstract fun getLayoutContent(): Any?

    protected open fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.grey)
            .statusBarColor(R.color.transparent_easy_photos)
            .init()
    }

    /**
     * The alpha is 0.2 where ImmersionBar reports no dark status-bar font support, and 0
     * otherwise.
     */
    protected open fun initImmersionBarWithColor(statusBarColor: Int) {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColorInt(statusBarColor)
            .fitsSystemWindows(true)
            .statusBarAlpha(if (ImmersionBar.isSupportStatusBarDarkFont()) 0.0f else 0.2f)
            .navigationBarColor(R.color.grey)
            .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            .init()
    }

    protected open fun applyImmersionBarToToolbar(toolbar: Toolbar?) {
        // If the toolbar background is a plain ColorDrawable, the status bar takes its color with
        // a dark font. A null toolbar or any other drawable falls back to white with the dark font
        // off.
        val background = toolbar?.background as? ColorDrawable
        ImmersionBar.with(this)
            .statusBarDarkFont(background != null)
            .statusBarColorInt(background?.color ?: getColorRes(R.color.white))
            .fitsSystemWindows(true)
            .statusBarAlpha(if (ImmersionBar.isSupportStatusBarDarkFont()) 0.0f else 0.2f)
            .navigationBarColor(R.color.grey)
            .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            .init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the field is usable from every step of creation.
        mActivity = this
        super.onCreate(savedInstanceState)
        window.decorView.systemUiVisibility = 4
        val mLayoutParam: WindowManager.LayoutParams = window.attributes

        // The cutout mode exists only from API 28; on older versions the attributes are written
        // back unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mLayoutParam.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window.attributes = mLayoutParam

        AppLifecycleHelper.adaptDensity(this, application)

        loadingDialog = LoadingDialog.Factory.create(this)
        // The ViewModel is created, bound and reloaded, and initView runs, before setContentView.
        // Neither step can rely on views from the layout.
        initViewModel()
        initView()
        // getLayoutContent is called again inside each branch, so it must return the same kind
        // each time. Anything other than an Int or a View throws IllegalArgumentException.
        when (getLayoutContent()) {
            is Int -> setContentView(getLayoutContent() as Int)
            is View -> setContentView(getLayoutContent() as View)
            else -> throw IllegalArgumentException("mLayout must be a layout id or view! ")
        }
        // Either id may be missing from the layout; a null toolbar skips every toolbar step inside
        // setupToolbar.
        setupToolbar(
            findViewCached(R.id.commonToolbar) as Toolbar?,
            findViewCached(R.id.commonToolbarCenterTitle) as AppCompatTextView?
        )
        if (AppConfig.getAppStatusTracker() != null) {
            // 根据应用当前的启动状态分发
            when (AppStatusTracker.INSTANCE.getScreenState()) {
                // States 0 to 2 run initData, 3 runs onStateSkip and -1 runs onStateUnknown. Any
                // other value runs none of them. Without a configured tracker, initData always
                // runs.
                0, 1, 2 -> initData(savedInstanceState)
                3 -> onStateSkip()
                -1 -> onStateUnknown()
            }
        } else {
            initData(savedInstanceState)
        }
        // Pushed after the data or state hook has run; onDestroy removes this entry with
        // finishActivity.
        ActivityStack.instance.pushActivity(this)
        ActivityTracker.adaptDensity(this, application)
    }

    open fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A cached null counts as a miss, so an id that is not yet found is searched again on
        // every call.
        return viewCache!![id] ?: findViewById<View>(id).also { viewCache!![id] = it }
    }

    private fun setupToolbar(toolbar: Toolbar?, centerTitle: AppCompatTextView?) {
        // toolbarMode 0 only hides the toolbar and skips the immersion setup entirely.
        if (toolbarMode != 0) {
            toolbar?.let {
                (AppConfig.getConfigValue(ConfigKey.TOOLBAR_BACKGROUND_COLOR) as Int?)?.let {
                    toolbar.setBackgroundColor(ContextCompat.getColor(this@BaseActivity, it))
                }
                toolbar.setMenu(toolbarMenuRes, this)
                toolbar.setCenterTitle(this@BaseActivity, centerTitle, toolbarTitleRes)
                toolbar.setToolbarMode(toolbarMode, { onBackPressed() }, { onTitleClick() })
                onToolbarReady(toolbar, centerTitle)
            }
            // The IMMERSION_BAR config value must be present and a Boolean. A missing value throws
            // at !!, and any other type throws ClassCastException. With a null toolbar, the
            // immersion bar still applies and uses the white fallback.
            val isEnable = AppConfig.getConfigValue<Any>(ConfigKey.IMMERSION_BAR)!! as Boolean
            if (isEnable && shouldUseImmersionBar()) {
                applyImmersionBarToToolbar(toolbar)
            }
        } else {
            toolbar?.let {
                hide(toolbar)
            }
        }
    }

    open fun onToolbarReady(toolbar: Toolbar, centerTitle: AppCompatTextView?) {

    }

    open fun onTitleClick() {

    }

    /**
     * ImmersionBar and RxBus are released before super.onDestroy, and the stack entry is removed
     * after it.
     */
    override fun onDestroy() {
        ImmersionBar.with(this).destroy()
        RxBus.getInstance().unregister(this)
        super.onDestroy()
        ActivityStack.instance.finishActivity(this)
    }

    protected open fun onStateUnknown() {

    }

    protected open fun onStateSkip() {

    }

    override fun onResume() {
        super.onResume()
        // Density is adapted again on every resume, not only in onCreate.
        AppLifecycleHelper.adaptDensity(this, application)
    }

    override fun onLoadingFinished() {
        loadingDialog?.dismissLoading()
    }

    protected open fun onStartLoad() {

    }

    protected open fun shouldUseImmersionBar() = true

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        return false
    }

    override fun onLoadingStarted() {
        loadingDialog?.showLoading()
    }

    override fun onStart() {
        // onStartLoad runs only when the tracker reports the app in the background at start, and
        // it runs before super.onStart.
        if (AppStatusTracker.INSTANCE.isBackground()) {
            onStartLoad()
        }
        super.onStart()
    }

    protected open fun initView() = Unit

    abstract fun initData(savedInstanceState: Bundle?)

    /**
     * Null or empty messages show no toast.
     */
    override fun showMessage(message: String?) {
        message?.let {
            if (it.isNotEmpty())
                ToastUtils.show(this, it)
        }
    }

    /**
     * Called only after viewModel is assigned. An override that skips super drops the
     * loading-state binding, and the loading dialog is then no longer driven.
     */
    open fun bindViewModel() {
        viewModel.bindSimpleLoadState(this, this)
    }

    /**
     * 从泛型父类中取得 ViewModel 的类型并创建实例
     */
    @Suppress("UNCHECKED_CAST")
    private fun initViewModel() {
        var modelClazz: Class<VM>?
        try {
            var value: Class<*> = javaClass
            modelClazz = null
            // Walks from the runtime class up toward BaseActivity and stops at the first
            // parameterized superclass whose first type argument is a Class. For example, Main :
            // BaseActivity<MainVM> yields MainVM on the first step. An argument that is a type
            // variable or a parameterized type is not a Class, so the walk moves up.
            while (value != BaseActivity::class.java) {
                if (value.genericSuperclass is ParameterizedType) {
                    modelClazz = (value.genericSuperclass as ParameterizedType).actualTypeArguments[0] as? Class<VM>
                }
                if (modelClazz != null) {
                    break
                }
                value = value.superclass as Class<*>
            }
        } catch (e: Exception) {
            // Any reflection failure leaves no ViewModel, so binding and reload are skipped.
            modelClazz = null
        }

        modelClazz?.let {
            // The ViewModel is scoped to this activity, so a recreated activity receives the same
            // instance, and reload still runs on every onCreate. Binding happens before reload so
            // the first load's state is observed.
            viewModel = ViewModelProviders.of(this).get(it)
            bindViewModel()
            viewModel.reload()
        }
    }
}
