/*
 * Builds a form row from one ProjectItemData. The constructor inflates the row layout into this
 * view, and setParams triggers bindParams, which sets the icon, the required marker, the arrow and
 * edit or read-only mode, then appends one inflated sub-row for each child item. Each sub-row
 * carries its item id as its tag, and showOnlyChildren and hideChildren match against that tag
 * while always skipping index 0. Text typed into the main row's input reaches the edit listener
 * through one shared watcher, and taps on sub-rows reach the child click listener.
 */
package com.hp.okr.ui.main.project.itemview

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.invisible
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.okr.R
import com.hp.okr.model.entity.ProjectItemData
import com.hp.core.util.CLICK_INTERVAL

open class ProjectTextItem(context: Context) : ProjectBaseItem(context) {

    /**
     * Receives the tapped sub-row's tvContent view together with that sub-row's data.
     */
    private var childItemClickListener: ((AppCompatTextView, ProjectItemData) -> Unit)? = null
    private var editTextChangeListener: ((String) -> Unit)? = null
    /**
     * Created lazily by findCachedView. Sub-rows reuse the same view ids, so addChildView looks up
     * their views on the sub-row itself rather than through this cache.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * One watcher instance is shared by every setEditMode call, so removeTextChangedListener can
     * undo an earlier add and the watcher is never registered twice on the same input.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            editTextChangeListener?.invoke(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    init {
        initView()
    }

    private fun initView() {
        inflate(R.layout.view_add_project_data, this, true)
    }

    override fun bindParams(params: ProjectItemData) {
        params.iconResId?.run {
            findCachedView<AppCompatImageView>(R.id.ivIcon).setImageResource(this)
        }

        if (params.isMust) {
            findCachedView<AppCompatTextView>(R.id.ivMust).show()
        } else {
            findCachedView<AppCompatTextView>(R.id.ivMust).invisible()
        }

        if (params.clickable && params.showArrow) {
            findCachedView<AppCompatImageView>(R.id.ivArrow).show()
        } else {
            findCachedView<AppCompatImageView>(R.id.ivArrow).hide()
        }

        // The main row's editability comes from isModeOne, while sub-rows are always bound
        // read-only in addChildView.
        setEditMode(this, params.isModeOne, params.hintResId, params.maxInputLength)

        // Sub-rows are appended after the main row in list order; a null or empty child list adds
        // nothing.
        params.child?.run {
            if (this.isNotEmpty()) {
                for (child in this) {
                    addChildView(child)
                }
            }
        }

        isFocusableInTouchMode = false
    }

    private fun addChildView(data: ProjectItemData) {
        // Inflated without attaching, then given its tag, click handling and visibility before
        // addView appends it as the last child.
        val child = inflate(R.layout.view_add_project_data, this, false)

        data.iconResId?.let {
            child.findViewById<AppCompatImageView>(R.id.ivIcon).setImageResource(it)
        }

        if (data.isMust) {
            child.findViewById<AppCompatTextView>(R.id.ivMust).show()
        } else {
            child.findViewById<AppCompatTextView>(R.id.ivMust).invisible()
        }

        if (data.clickable && data.showArrow) {
            child.findViewById<AppCompatImageView>(R.id.ivArrow).show()
        } else {
            child.findViewById<AppCompatImageView>(R.id.ivArrow).hide()
        }

        setEditMode(child, false, data.hintResId, data.maxInputLength)

        // The listener is read at tap time, so setOnChildItemClickListener works whether it is
        // called before or after binding.
        child.onClick(CLICK_INTERVAL) {
            childItemClickListener?.invoke(child.findViewById(R.id.tvContent), data)
        }
        // showOnlyChildren and hideChildren compare against this tag and only match Int tags.
        child.tag = data.id

        child.isFocusableInTouchMode = false
        // Items with isShown false are added as GONE and can be shown later through
        // showOnlyChildren.
        child.visibility = if (data.isShown) View.VISIBLE else View.GONE

        addView(child)
    }

    // Switches the row between the editable input and the read-only content text
    private fun setEditMode(view: View?, editable: Boolean, hintResId: Int, maxInputLength: Int?) {
        view?.run {
            if (editable) {
                findViewById<AppCompatImageView>(R.id.ivArrow).hide()
                findViewById<AppCompatTextView>(R.id.tvContent).hide()
                with(findViewById<AppCompatEditText>(R.id.etInput)) {
                    show()
                    removeTextChangedListener(textWatcher)
                    addTextChangedListener(textWatcher)
                    hint = context.getString(hintResId)

                    // Replaces any existing input filters with a single length cap; a null
                    // maxInputLength leaves the filters unchanged.
                    maxInputLength?.run {
                        filters = arrayOf(InputFilter.LengthFilter(this))
                    }
                }
            } else {
                findViewById<AppCompatEditText>(R.id.etInput).run {
                    hide()
                    removeTextChangedListener(textWatcher)
                }
                findViewById<AppCompatTextView>(R.id.tvContent).run {
                    show()
                    hint = context.getString(hintResId)
                }
            }
        }
    }

    fun setContent(text: String) {
        // Sets only the main row's text: the main row is inflated before any sub-row that reuses
        // the same id, so the lookup finds its tvContent first.
        findCachedView<AppCompatTextView>(R.id.tvContent).text = text
    }

    fun setOnChildItemClickListener(listener: (AppCompatTextView, ProjectItemData) -> Unit) {
        childItemClickListener = listener
    }

    fun setOnEditTextChangeListener(textChangedListener: (String) -> Unit) {
        this.editTextChangeListener = textChangedListener
    }

    /**
     * Example: with sub-rows tagged 3, 5 and 7, showOnlyChildren(5) shows the row tagged 5 and
     * hides 3 and 7. Rows without an Int tag are hidden as well.
     */
    fun showOnlyChildren(vararg childId: Int) {
        // The first child is skipped
        for (i in 1 until childCount) {
            val child = getChildAt(i)

            val tag = child.tag
            if (tag is Int && tag in childId)
                child.show()
            else child.hide()
        }
    }

    /**
     * Unlike showOnlyChildren, rows that are not listed keep their current visibility.
     */
    fun hideChildren(vararg childId: Int) {
        // The first child is skipped
        for (i in 1 until childCount) {
            val child = getChildAt(i)

            val tag = child.tag
            if (tag is Int && tag in childId) {
                child.hide()
            }
        }
    }

    // Looks up a view by id once and keeps it for later calls
    fun <T : View> findCachedView(id: Int): T {
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        // The cast is unchecked, so asking for the wrong type fails only where the result is used.
        // After the first lookup, a stored id never searches the hierarchy again.
        return (cache[id] ?: findViewById<T>(id).also { cache[id] = it }) as T
    }
}
