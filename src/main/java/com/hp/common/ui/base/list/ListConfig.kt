/*
 * Holds the options for a list screen as read-only values, and only ListConfigBuilder can create
 * them because the constructor is private. Each builder setter stores one value and returns the
 * same builder for chaining. build copies the current values into a new ListConfig, so one builder
 * can be built more than once, and later setter calls do not change configs already built.
 */
package com.hp.common.ui.base.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.R

class ListConfig private constructor(
    val isEnabled: Boolean,
    val isRefreshEnabled: Boolean,
    val isLoadMoreEnabled: Boolean,
    val hasDivider: Boolean,
    val spanCount: Int,
    val layoutManager: RecyclerView.LayoutManager?,
    val itemDecoration: RecyclerView.ItemDecoration?,
    val emptyText: CharSequence?,
    val labels: Array<out String>?,
    val titleResId: Int?,
    val headerView: View?,
    val isShowHeader: Boolean,
    val emptyView: View?,
    val footerView: View?,
    val backgroundColor: Int,
    val isExpanded: Boolean,
) {
    class ListConfigBuilder {

        private var emptyText: CharSequence? = null
        private var layoutManager: RecyclerView.LayoutManager? = null
        private var itemDecoration: RecyclerView.ItemDecoration? = null
        private var labels: Array<out String>? = null
        private var titleResId: Int? = null
        private var headerView: View? = null
        private var emptyView: View? = null
        private var footerView: View? = null
        private var isExpanded = false


        /**
         * These four flags start true, so a caller only has to turn off what it does not want, as
         * GoRowViewActivity does.
         */
        private var enabled = true
        private var refreshEnabled = true
        private var loadMoreEnabled = true
        private var hasDivider = true


        /**
         * spanCount and layoutManager have no setter in this builder, so build always passes 2 and
         * null for them.
         */
        private var spanCount = 2

        private var showHeader = true

        /**
         * Defaults to a color resource ID, not a packed ARGB value. setBackgroundColor stores
         * whatever int it is given.
         */
        private var backgroundColor = R.color.white


        /**
         * Arguments are positional and must stay in the constructor's order. Several neighbours
         * are Booleans or nullable Views, so a swap would still compile.
         */
        fun build(): ListConfig = ListConfig(
            enabled,
            refreshEnabled,
            loadMoreEnabled,
            hasDivider,
            spanCount,
            layoutManager,
            itemDecoration,
            emptyText,
            labels,
            titleResId,
            headerView,
            showHeader,
            emptyView,
            footerView,
            backgroundColor,
            isExpanded,
        )

        fun setLoadMoreEnabled(loadMoreEnabled: Boolean): ListConfigBuilder {
            this.loadMoreEnabled = loadMoreEnabled
            return this
        }


        fun setBackgroundColor(backgroundColor: Int): ListConfigBuilder {
            this.backgroundColor = backgroundColor
            return this
        }

        fun setTitleResId(titleResId: Int): ListConfigBuilder {
            this.titleResId = titleResId
            return this
        }

        fun setLabels(vararg labels: String): ListConfigBuilder {
            this.labels = labels
            return this
        }

        /**
         * Unlike the footer and empty-view setters, this one accepts null, which clears a header
         * set earlier.
         */
        fun setHeaderView(headerView: View?): ListConfigBuilder {
            this.headerView = headerView
            return this
        }

        fun setFooterView(layout: View): ListConfigBuilder {
            this.footerView = layout
            return this
        }

        fun setEmptyView(layout: View): ListConfigBuilder {
            this.emptyView = layout
            return this
        }

        /**
         * Passing null clears a decoration set earlier on this builder.
         */
        fun setItemDecoration(itemDecoration: RecyclerView.ItemDecoration?): ListConfigBuilder {
            this.itemDecoration = itemDecoration
            return this
        }

        fun setEmptyText(text: CharSequence): ListConfigBuilder {
            this.emptyText = text
            return this
        }


        fun setRefreshEnabled(refreshEnabled: Boolean): ListConfigBuilder {
            this.refreshEnabled = refreshEnabled
            return this
        }


        fun setEnabled(enabled: Boolean): ListConfigBuilder {
            this.enabled = enabled
            return this
        }

        fun setHasDivider(hasDivider: Boolean): ListConfigBuilder {
            this.hasDivider = hasDivider
            return this
        }


        fun setShowHeader(showHeader: Boolean): ListConfigBuilder {
            this.showHeader = showHeader
            return this
        }

        fun setExpanded(expanded: Boolean): ListConfigBuilder {
            this.isExpanded = expanded
            return this

        }

    }
}
