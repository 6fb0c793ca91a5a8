/*
 * Builds a project field row: init inflates the main row into this layout, and assigning params
 * binds the icon, required mark, arrow and edit or display mode, then appends one extra row per
 * child item. Child rows carry their item id as a view tag, which the show and hide methods match
 * while skipping index 0, the main row. In edit mode, typed text reaches the edit-text listener
 * through one shared watcher.
 */
package com.hp.goalgo.ui.main.project.itemview

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.hp.core.util.hide
import com.hp.core.util.inflateFromView
import com.hp.core.util.invisible
import com.hp.core.util.setOnClick
import com.hp.core.util.show
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.ProjectItemData2

/**
 * <p>
 * 项目信息文字（文本输入框）条目
 */

open class ProjectTextItem(context: Context) : ProjectBaseItem(context) {

	private var childClickListener: ((AppCompatTextView, ProjectItemData2) -> Unit)? = null

	private var textChangedListener: ((String) -> Unit)? = null

	init {
		initLayout()
	}

	private fun addChildView(childItem: ProjectItemData2) {
		// Inflated without attaching, then added with addView once its state is set; child rows
		// always stay in display mode.
		val view = inflateFromView(this, R.layout.item_project_text, this, false)
		childItem.iconResId?.let {
			view.findViewById<AppCompatImageView>(R.id.ivIcon).setImageResource(it)
		}
		if (childItem.isMust) {
			view.findViewById<AppCompatTextView>(R.id.ivMust).show()
		} else {
			view.findViewById<AppCompatTextView>(R.id.ivMust).invisible()
		}
		if (childItem.isClickable && childItem.isShowArrow) {
			view.findViewById<AppCompatImageView>(R.id.ivArrow).show()
		} else {
			view.findViewById<AppCompatImageView>(R.id.ivArrow).hide()
		}
		setEditMode(view, false, childItem.hintResId, childItem.maxInputLength)
		view.setOnClick {
			// Passes this child's own tvContent, not the main row's, so the listener can write
			// into the clicked row.
			childClickListener?.invoke(view.findViewById(R.id.tvContent), childItem)
		}
		view.tag = childItem.id
		view.isFocusableInTouchMode = false
		view.visibility = if (childItem.isShown) VISIBLE else GONE
		addView(view)
	}

	private fun initLayout() {
		inflateFromView(this, R.layout.item_project_text, this, true)
	}

	private fun setEditMode(view: View?, isEditMode: Boolean, @StringRes hintResId: Int, maxInputLength: Int?) {
		view ?: return
		if (isEditMode) {
			view.findViewById<View>(R.id.ivArrow).hide()
			view.findViewById<View>(R.id.tvContent).hide()
			view.findViewById<View>(R.id.etInput).show()
			// Removing before adding keeps the shared watcher registered once even if edit mode is
			// applied repeatedly.
			view.findViewById<AppCompatEditText>(R.id.etInput).removeTextChangedListener(textWatcher)
			view.findViewById<AppCompatEditText>(R.id.etInput).addTextChangedListener(textWatcher)
			view.findViewById<AppCompatEditText>(R.id.etInput).hint = view.context.getString(hintResId)
			if (maxInputLength != null) {
				view.findViewById<AppCompatEditText>(R.id.etInput).filters = arrayOf(InputFilter.LengthFilter(maxInputLength))
			}
		} else {
			view.findViewById<View>(R.id.etInput).hide()
			view.findViewById<AppCompatEditText>(R.id.etInput).removeTextChangedListener(textWatcher)
			view.findViewById<AppCompatTextView>(R.id.tvContent).show()
			view.findViewById<AppCompatTextView>(R.id.tvContent).hint = view.context.getString(hintResId)
		}
	}

	/**
	 * findViewById returns the first match in the tree, which is the main row's view because child
	 * rows are added after it.
	 */
	override fun bindParams(params: ProjectItemData2) {
		params.iconResId?.let {
			findViewById<AppCompatImageView>(R.id.ivIcon).setImageResource(it)
		}
		if (params.isMust) {
			findViewById<View>(R.id.ivMust).show()
		} else {
			findViewById<View>(R.id.ivMust).invisible()
		}
		if (params.isClickable && params.isShowArrow) {
			findViewById<View>(R.id.ivArrow).show()
		} else {
			findViewById<View>(R.id.ivArrow).hide()
		}
		setEditMode(this, params.isModeOne, params.hintResId, params.maxInputLength)
		val children = params.child
		if (!children.isNullOrEmpty()) {
			children.forEach {
				addChildView(it)
			}
		}
		isFocusableInTouchMode = false
	}

	fun hideChildrenByTags(vararg ids: Int) {
		// Only hides matching children and leaves the rest as they are; children whose tag is
		// missing or not an Int are ignored.
		for (i in 1 until childCount) {
			val child = getChildAt(i)
			val tag = child.tag as? Int
			if (tag != null) {
				if (ids.contains(tag)) {
					child.hide()
				}
			}
		}
	}

	fun showChildrenByTags(vararg ids: Int) {
		// Unlike hideChildrenByTags, every child from index 1 that is not listed is hidden, so
		// with tags 2, 3 and 4, showChildrenByTags(3) leaves only the row tagged 3 visible.
		for (i in 1 until childCount) {
			val child = getChildAt(i)
			val tag = child.tag as? Int
			if (tag != null && ids.contains(tag)) {
				child.show()
			} else {
				child.hide()
			}
		}
	}

	fun setContent(text: String) {
		findViewById<AppCompatTextView>(R.id.tvContent).text = text
	}

	fun setOnChildItemClickListener(listener: (AppCompatTextView, ProjectItemData2) -> Unit) {
		childClickListener = listener
	}

	fun setOnEditTextChangeListener(textChangedListener: (String) -> Unit) {
		this.textChangedListener = textChangedListener
	}

	/**
	 * Declared after init, so it is initialised only once init has run; init must not reach
	 * setEditMode.
	 */
	private val textWatcher = object : TextWatcher {
		override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
		}

		override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
		}

		override fun afterTextChanged(editable: Editable?) {
			textChangedListener?.invoke(editable.toString())
		}
	}
}
