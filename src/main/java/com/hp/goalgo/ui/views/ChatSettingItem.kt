/*
 * A settings row assembled fluently: create() builds it, and the with… calls only store a title, a
 * detail text, a child view and a click callback in fields. render() then applies them to the
 * inflated item_chat_setting layout. Nothing is shown until render runs, so the with… calls must
 * come first.
 */
package com.hp.goalgo.ui.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.goalgo.R

class ChatSettingItem(context: Context?) : LinearLayoutCompat(
    context
) {
    /**
     * Inflated without attaching; the init block then adds it as the row's only child.
     */
    val view = LayoutInflater.from(context).inflate(R.layout.item_chat_setting, this, false)
    var title: String? = null
    var rightEntrance: String? = null
    var childView: View? = null
    var onClick: (() -> Unit)? = null

    companion object {
        fun create(context: Context): ChatSettingItem {
            return ChatSettingItem(context)
        }
    }

    init {
        this.addView(view)
    }

    fun withChildView(view: View?): ChatSettingItem {
        childView = view
        return this
    }

    fun withTitleAndEntrance(
        title: String? = null,
        rightEntrance: String? = null,
    ): ChatSettingItem {
        this.title = title
        this.rightEntrance = rightEntrance
        return this
    }

    fun withOnClick(onclick: () -> Unit): ChatSettingItem {
        onClick = onclick
        return this
    }

    fun render() {
        if (view == null) return
        // A null or empty title hides the title view instead of showing blank text.
        if (title.isNullOrEmpty()) {
            view.findViewById<AppCompatTextView>(R.id.tvItemTitle).hide()
        } else {
            view.findViewById<AppCompatTextView>(R.id.tvItemTitle).show()
            view.findViewById<AppCompatTextView>(R.id.tvItemTitle).text = title
        }
        if (rightEntrance.isNullOrEmpty()) {
            view.findViewById<AppCompatTextView>(R.id.tvItemDetail).hide()
        } else {
            view.findViewById<AppCompatTextView>(R.id.tvItemDetail).show()
            view.findViewById<AppCompatTextView>(R.id.tvItemDetail).text = rightEntrance
        }

        // The callback goes on the detail text only, not on the whole row; with no callback set, a
        // tap does nothing.
        view.findViewById<AppCompatTextView>(R.id.tvItemDetail).setOnClickListener {
            onClick?.invoke()
        }

        //如果没有子视图
        val layout = view.findViewById<FrameLayout>(R.id.viewLayout)
        if (childView == null) {
            layout.hide()
        } else {
            layout.show()
            // The child view goes into the viewLayout frame, which is shown only when a child
            // exists.
            layout.addView(childView)
        }
    }

    /**
     * Changes only the text; if render hid the detail view because rightEntrance was empty, it
     * stays hidden.
     */
    fun setRightText(rightData: String) {
        view.findViewById<TextView>(R.id.tvItemDetail).run {
            text = rightData
        }
    }

}
