/*
 * Builds one chat-settings row from an optional title, an optional right-side detail text that
 * acts as the click target, and an optional embedded child view. Callers chain the with* setters,
 * which only store values, and must then call render to apply them to the inflated layout.
 */
package com.hp.okr.ui.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.okr.R
import kotlinx.android.synthetic.main.okr_adapter_chat_setting_item.view.*

class ChatSettingItem(context: Context) : LinearLayoutCompat(context) {
    // Inflated without attaching and then added by the init block; property initializers run
    // before init, so view is already set there.
    val view = LayoutInflater.from(context).inflate(
        R.layout.okr_adapter_chat_setting_item, this, false
    )

    var childView:View? = null

    var onClick: (() -> Unit)? = null

    fun withOnClick(onclick: () -> Unit): ChatSettingItem {
        onClick = onclick
        return this
    }

    fun withChildView(childView: View?): ChatSettingItem {
        this.childView = childView
        return this
    }

    var title: String? = null
    var rightEntrance: String? = null

    fun withTitleAndEntrance(title: String? = null, rightEntrance: String? = null): ChatSettingItem {
        this.title = title
        this.rightEntrance = rightEntrance
        return this
    }

    fun render() {
        view?.apply {
            // Null or empty text hides the matching TextView instead of leaving a blank line.
            if (title.isNullOrEmpty()) {
                hide(tvItemTitle)
            } else {
                show(tvItemTitle)
                tvItemTitle.text = title
            }

            if (rightEntrance.isNullOrEmpty()) {
                hide(tvItemDetail)
            } else {
                show(tvItemDetail)
                tvItemDetail.text = rightEntrance
            }
            tvItemDetail.setOnClickListener {
                onClick?.invoke()
            }

            // With no child view the container is hidden; otherwise it is shown and the child is
            // appended to it.
            childView?.let {
                show(this@apply.viewLayout)
                this@apply.viewLayout.addView(it)
            } ?: hide(this@apply.viewLayout)

        }
    }

    // Changes only the text; if render hid tvItemDetail because rightEntrance was empty, it stays
    // hidden.
    fun setDetailText(rightData: String) {
        view.tvItemDetail.text = rightData
    }

    companion object FACTORY {
        fun create(context:Context):ChatSettingItem{
            return ChatSettingItem(context)
        }
    }

    init {
        addView(view)
    }
}
