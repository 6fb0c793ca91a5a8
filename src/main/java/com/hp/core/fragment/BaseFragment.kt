/*
 * Base fragment that inflates a layout id or a view, styles a shared toolbar, creates its
 * ViewModel from the subclass's generic type argument, and loads data lazily. onViewCreated runs
 * set-up in a fixed order: toolbar, loading dialog, onPreInit, ViewModel creation and binding,
 * initViews, then a first load check. loadData runs at most once per instance, guarded by
 * dataLoaded. In lazy mode it waits until the view exists and the user-visible hint is true;
 * otherwise it runs as soon as the view is created. Load-state callbacks from the ViewModel show
 * and dismiss a LoadingDialog.
 */
package com.hp.core.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.hp.core.R
import com.hp.core.common.BaseView
import com.hp.core.common.app.AppConfig
import com.hp.core.common.config.ConfigKey
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util2.ToastUtils
import com.hp.core.rxbus.RxBus
import com.hp.core.util.bindSimpleLoadState
import com.hp.core.util.setCenterTitle
import com.hp.core.util.setMenu
import com.hp.core.util.setToolbarMode
import com.hp.core.widget.LoadingDialog
import java.lang.reflect.ParameterizedType
import com.hp.core.util.hide

abstract class BaseFragment<VM : BaseLoadingViewModel>(
    private val toolbarTitleRes: Int = 0,
    private val toolbarMenuRes: Int = 0,
    private val toolbarMode: Int = 1
) : RxFragment(), BaseView, Toolbar.OnMenuItemClickListener {

    protected lateinit var hostActivity: Activity
    protected var loadingHelper: LoadingDialog? = null
    protected lateinit var viewModel: VM

    /**
     * Read once during construction, so an override of isLoadingCancelable runs before the
     * subclass's own fields are initialised.
     */
    private var loadingCancelable: Boolean = isLoadingCancelable()
    /**
     * Set after the first loadData call and never reset, so later visibility changes do not
     * reload.
     */
    private var dataLoaded = false
    private var lazyLoad = true
    private var viewCreated = false
    private var useActivityViewModel = false
    private var useParentViewModel = false

    /**
     * Whichever of onViewCreated and setUserVisibleHint(true) comes last triggers the load in lazy
     * mode: a visible hint that arrives before the view exists does nothing, and the check at the
     * end of onViewCreated then loads.
     */
    private fun loadDataIfVisible() {
        //可视化懒加载
        if (lazyLoad) {
            if (userVisibleHint && viewCreated && !dataLoaded) {
                loadData()
                dataLoaded = true
            }
        }
        //提前加载数据
        else if (viewCreated && !dataLoaded) {
            loadData()
            dataLoaded = true
        }
    }

    private fun initViewModel() {
        //通过泛型参数获取ViewModel类型
        val viewModelClz = try {
            var entityClass: Class<VM>? = null
            var cls: Class<*> = this::class.java
            // Walks up from the concrete class toward BaseFragment and takes the first type
            // argument of the nearest parameterized superclass that is a plain Class; for class A
            // : BaseFragment<MyVm>() the first step yields MyVm. A type variable or parameterized
            // argument fails the as? cast, and the walk moves on to the next superclass.
            while (cls != BaseFragment::class.java) {
                if (cls.genericSuperclass is ParameterizedType) {
                    @Suppress("UNCHECKED_CAST")
                    entityClass = ((cls.genericSuperclass as ParameterizedType)
                        .actualTypeArguments[0] as? Class<VM>)
                }
                if (entityClass != null) {
                    break
                }
                cls = cls.superclass as Class<*>
            }
            entityClass
        } catch (e: Exception) {
            // Any reflection failure yields null, so viewModel stays uninitialised, bindViewModel
            // and reload are skipped, and any later read of viewModel throws.
            null
        }
        if (viewModelClz != null) {
            // The scope flags must be set before this point, for example in onPreInit, which runs
            // just before. Activity scope wins when both flags are true, and the !! throws when
            // there is no activity or parent fragment.
            viewModel = when {
                useActivityViewModel -> {
                    val viewModelProvider = ViewModelProviders.of(getActivity()!!)
                    viewModelProvider[viewModelClz] as VM
                }
                useParentViewModel -> {
                    val viewModelProvider = ViewModelProviders.of(parentFragment!!)
                    viewModelProvider[viewModelClz] as VM
                }
                else -> {
                    val viewModelProvider = ViewModelProviders.of(this)
                    viewModelProvider[viewModelClz] as VM
                }
            }
            bindViewModel()
            // reload runs after binding, so the load-state events it emits reach this fragment's
            // callbacks.
            viewModel.reload()
        }
    }

    open fun bindViewModel() {
        viewModel.run {
            this.bindSimpleLoadState(this@BaseFragment, this@BaseFragment)
        }
    }

    protected fun getToolbarMode(): Int {
        return toolbarMode
    }

    protected open fun onPreInit() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // getLayout may return a layout id (Int) or a ready View; any other value, including null,
        // throws.
        val view = when (val layout = getLayout()) {
            is Int -> {
                inflater.inflate(layout, container, false)
            }
            is View -> {
                layout
            }
            else -> {
                throw IllegalArgumentException("mLayout must be a layout id or view! ")
            }
        }
        return view
    }

    open fun setTopToolbar(toolbar: Toolbar?, toolbarCenterTitle: AppCompatTextView?) {
        // Mode 0 hides the toolbar. Any other mode sets the background, menu, centred title and
        // navigation actions, then calls onToolbarReady.
        if (toolbarMode != 0) {
            toolbar?.run {
                // The configured value is used as a colour resource id; when it is absent, the
                // toolbar keeps its layout background.
                val toolbarBackgroundColor: Int? = AppConfig.getConfigValue(ConfigKey.TOOLBAR_BACKGROUND_COLOR)
                toolbarBackgroundColor?.let {
                    this.setBackgroundColor(ContextCompat.getColor(hostActivity, it))
                }
                setMenu(toolbarMenuRes, this@BaseFragment)
                setCenterTitle(hostActivity, toolbarCenterTitle, toolbarTitleRes)
                setToolbarMode(
                    toolbarMode,
                    { hostActivity.onBackPressed() },
                    { onRightClick() }
                )
                onToolbarReady(this, toolbarCenterTitle)
            }
        } else {
            toolbar?.run {
                hide(this)
            }
        }
    }

    open fun onToolbarReady(toolbar: Toolbar, toolbarCenterTitle: AppCompatTextView?) {
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both views are looked up by id and may be null; a missing toolbar is skipped in both
        // branches of setTopToolbar.
        setTopToolbar(
            requireView().findViewById(R.id.commonToolbar),
            requireView().findViewById(R.id.commonToolbarCenterTitle)
        )
        loadingHelper = LoadingDialog.Factory.create(hostActivity)
        onPreInit()
        initViewModel()
        initViews(view, savedInstanceState)
        // Set after initViews, so both the load check below and later setUserVisibleHint calls see
        // a ready view.
        viewCreated = true
        loadDataIfVisible()
    }

    open fun onRightClick() {
    }

    open fun isLoadingCancelable(): Boolean {
        return true
    }

    fun setTitle(title: Int) {
        val textView: TextView? = view?.findViewById(R.id.commonToolbarCenterTitle)
        // A resource id of 0 clears the title instead of calling getString.
        textView?.text = if (0 != title) getString(title) else ""
    }

    fun setTitleText(title: String?) {
        val textView: TextView? = view?.findViewById(R.id.commonToolbarCenterTitle)
        textView?.text = title
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws in onAttach, so hostActivity is set for every later callback.
        hostActivity = activity
            ?: throw IllegalArgumentException("fragment activity is null! ")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this fragment from RxBus so that it receives no events after it is destroyed.
        RxBus.getInstance().unregister(this)
    }

    override fun onLoadingFinished() {
        loadingHelper?.dismissLoading()
    }

    override fun onLoadingStarted() {
        // The dialog is shown only when loadingCancelable is true, while onLoadingFinished always
        // dismisses it.
        if (loadingCancelable) {
            loadingHelper?.showLoading()
        }
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // Returning false reports the click as unhandled; subclasses override this to handle menu
        // items.
        return false
    }

    /** The host activity, under the name subclasses use. */
    protected val mActivity: Activity
        get() = hostActivity

    /** Shows the loading dialog. */
    open fun showLoading() {
        loadingHelper?.showLoading()
    }

    /** Dismisses the loading dialog. */
    open fun hideLoading() {
        loadingHelper?.dismissLoading()
    }

    @JvmName("requireHostActivity")
    protected fun getHostActivity(): Activity {
        return hostActivity
    }

    @JvmName("loadingDialog")
    protected fun getLoadingHelper(): LoadingDialog? {
        return loadingHelper
    }

    protected fun isDataLoaded(): Boolean {
        return dataLoaded
    }

    override fun showMessage(message: String?) {
        val activity = activity
        // Null or empty messages, or a fragment with no activity, produce no toast.
        if (!message.isNullOrEmpty() && activity != null) {
            ToastUtils.show(activity, message)
        }
    }

    protected fun setLazyLoad(lazyLoad: Boolean) {
        this.lazyLoad = lazyLoad
    }

    /**
     * Each visibility change repeats the load check, which does nothing once data has loaded.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        loadDataIfVisible()
    }

    protected fun setUseActivityViewModel(useActivityViewModel: Boolean) {
        this.useActivityViewModel = useActivityViewModel
    }

    protected fun setUseParentViewModel(useParentViewModel: Boolean) {
        this.useParentViewModel = useParentViewModel
    }

    /** The layout: a layout resource id or a View. */
    protected abstract fun getLayout(): Any?

    abstract fun initViews(view: View, savedInstanceState: Bundle?)

    abstract fun loadData()
}
