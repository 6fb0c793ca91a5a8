/*
 * Base row view that keeps one ProjectItemData for subclasses to render; because setParams stores
 * the data before calling bindParams, getParams already returns the new data from inside
 * bindParams.
 */
package com.hp.okr.ui.main.project.itemview

import android.content.Context
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.okr.model.entity.ProjectItemData

abstract class ProjectBaseItem(context: Context, orientation: Int = VERTICAL) : LinearLayoutCompat(context) {

    private var itemData: ProjectItemData? = null

    init {
        this.orientation = orientation
    }

    fun getParams(): ProjectItemData? = itemData

    // Stores the data and binds it to the views right away
    fun setParams(params: ProjectItemData) {
        itemData = params
        bindParams(params)
    }

    abstract fun bindParams(params: ProjectItemData)
}
