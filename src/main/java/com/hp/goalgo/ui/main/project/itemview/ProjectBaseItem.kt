/*
 * A layout base, vertical by default, whose params setter rejects null, stores the value and calls
 * the subclass's bindParams, so each assignment rebinds the view.
 */
package com.hp.goalgo.ui.main.project.itemview

import android.content.Context
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.goalgo.model.entity.ProjectItemData2

abstract class ProjectBaseItem(context: Context, orientation: Int = VERTICAL) : LinearLayoutCompat(context) {

	var params: ProjectItemData2? = null
		set(value) {
			requireNotNull(value)
			field = value
			bindParams(value)
		}

	init {
		this.orientation = orientation
	}

	abstract fun bindParams(params: ProjectItemData2)
}
