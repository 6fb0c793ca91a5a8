/*
 * Styles the host toolbar from one of three preset looks and caches child views found by id, for a
 * fragment with loading state. The constructor's styleIndex picks the same slot in three parallel
 * arrays (back icon, background color, title color), so only 0, 1 and 2 are valid. The cache fills
 * lazily through findCachedView and is read when the highlight menu is bound and clicked. It is
 * emptied in onDestroyView, so a recreated view never gets old references.
 */
package com.hp.common.ui.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.hp.common.R
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.fragment.BaseFragment
import com.hp.core.util.getColorRes
import com.hp.core.util.onClick

abstract class BaseToolbarFragment<VM : BaseLoadingViewModel>(
    private val styleIndex: Int = 2,
    titleRes: Int = 0,
    titleMode: Int = 0,
    menuMode: Int = 1
) : BaseFragment<VM>(titleRes, titleMode, menuMode) {

    /**
     * Maps a view id to the view found for it; it stays null until the first lookup creates it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun onToolbarReady(toolbar: Toolbar, titleTextView: AppCompatTextView?) {
        val backIcons = intArrayOf(
            R.drawable.ic_back_white,
            R.drawable.ic_back_blue_new, R.drawable.ic_back_black_new
        )
        val backgroundColors = intArrayOf(
            R.color.color_4393ca, R.color.color_f8f8f8,
            R.color.white
        )
        val titleColors = intArrayOf(
            R.color.white, R.color.color_333333,
            R.color.color_333333
        )
        // toolbar modes 0 and 2 get no navigation icon
        if (getToolbarMode() != 0 && getToolbarMode() != 2) {
            toolbar.setNavigationIcon(backIcons[styleIndex])
        }
        toolbar.setBackgroundColor(requireContext().getColorRes(backgroundColors[styleIndex]))
        titleTextView?.setTextColor(
            requireContext().getColorRes(
                titleColors[styleIndex]
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindHighLightMenu(findCachedView(R.id.tvHighLightMenu) as AppCompatTextView?)
        super.onViewCreated(view, savedInstanceState)
    }


    open fun clearViewCache() {
        viewCache?.clear()
    }

    open fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A stored null counts as a miss, so an id that is not in the layout is searched again on
        // every call.
        var cached = viewCache!![resId]
        if (cached == null) {
            // Before the view exists or after it is gone, nothing is cached and null is returned.
            val root = this.view ?: return null
            cached = root.findViewById(resId)
            viewCache!![resId] = cached
        }
        return cached
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    protected open fun bindHighLightMenu(tvMenu: AppCompatTextView?) {
        tvMenu?.onClick { onHighLightMenuClicked(findCachedView(R.id.tvHighLightMenu) as AppCompatTextView?) }
    }

    protected open fun onHighLightMenuClicked(tvMenu: AppCompatTextView?) {

    }
}
