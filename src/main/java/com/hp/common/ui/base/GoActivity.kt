/*
 * Base activity that styles the toolbar from a fixed preset chosen by styleIndex and wires an
 * optional highlight menu view to an overridable click hook; the three load-state callbacks are
 * left as no-ops.
 */
package com.hp.common.ui.base

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.hp.common.R
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.ui.activity.BaseActivity
import com.hp.core.util.getColorRes
import com.hp.core.util.onClick

abstract class GoActivity<VM: BaseLoadingViewModel>(
    private val styleIndex: Int = 2,
    layoutId: Int = 0,
    dataBindingVariableId: Int = 0,
    viewModelVariableId: Int = 1
) : BaseActivity<VM>(layoutId, dataBindingVariableId, viewModelVariableId) {

    override fun onToolbarReady(toolbar: Toolbar, tvToolbarMenu: AppCompatTextView?) {

        // The three arrays are parallel, so styleIndex picks one matching icon, background and
        // menu text colour and must be 0, 1 or 2; the default 2 takes the last entry of each.
        val navigationIcons = intArrayOf(R.drawable.ic_back_white, R.drawable.ic_back_blue_new,
                R.drawable.ic_back_black_new)
        val toolbarBackgroundColor = intArrayOf(R.color.color_4285f4, R.color.color_d7d7d9,
                R.color.white)
        val toolbarMenuText = intArrayOf(R.color.white, R.color.color_191f25, R.color.color_191f25)

        // The back icon is set only when the inherited toolbarMode is neither 0 nor 2; in those
        // modes the toolbar's current icon is left as it is.
        if (toolbarMode != 0 && toolbarMode != 2) {
            toolbar.setNavigationIcon(navigationIcons[styleIndex])
        }
        toolbar.setBackgroundColor(getColorRes(toolbarBackgroundColor[styleIndex]))
        tvToolbarMenu?.setTextColor(getColorRes(toolbarMenuText[styleIndex]))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Looked up after super.onCreate; when the layout has no such view the result is null and
        // no click listener is attached.
        val  tvHighLightMenu = findViewById<AppCompatTextView>(R.id.tvHighLightMenu)
        bindHighlightMenu(tvHighLightMenu)
    }

    protected open fun bindHighlightMenu(tvHighLightMenu: AppCompatTextView?) {
        tvHighLightMenu?.let {
            it.onClick {
                onHighlightMenuClicked(findViewById(R.id.tvHighLightMenu))
            }
        }
    }

    protected open fun onHighlightMenuClicked(tvHighLightMenu: AppCompatTextView?) {

    }

    override fun onStateSkip() {
    }

    override fun onStartLoad() {
    }

    override fun onStateUnknown() {

    }
}
