/*
 * Shows search results as an expandable list with three row types: section headers that expand and
 * collapse, chat-room rows, and tip rows at the end of a section. convert sends each holder to a
 * binder by view type, and each binder casts the item to the class its type expects. A tapped room
 * row saves the user into the room, then fetches its messages before opening the discussion page.
 * A tip row either reports an empty section or moves the rooms held in the view model's menuItems
 * or selectedItems into its section.
 */
package com.hp.goalgo.ui.adapter

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.ui.adapter.base.BaseExpandableAdapter
import com.hp.common.ui.adapter.base.BaseViewHolder
import com.hp.common.util.loadAllTypeProfile
import com.hp.core.util.getColorRes
import com.hp.core.util.getDrawableRes
import com.hp.core.util.gone
import com.hp.core.util.onClick
import com.hp.core.util.visible
import com.hp.core.widget.SwipeMenuLayout
import com.hp.core.widget.TextImageView
import com.hp.core.widget.recycler.entity.SelectableItem
import com.hp.goalgo.R
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.model.entity.ChatType
import com.hp.goalgo.model.entity.RoomBean
import com.hp.goalgo.model.entity.ScreenClassificationBean
import com.hp.goalgo.model.entity.ScreenMoreMessageBean
import com.hp.goalgo.route.PageRouter
import com.hp.goalgo.viewmodel.SearchViewModel

class ScreenDetailAdapter(data: MutableList<SelectableItem>, val viewModel: SearchViewModel) :
    BaseExpandableAdapter<SelectableItem, BaseViewHolder>(data) {
    /**
     * These view type numbers must match the cases in convert: 0 for a header, 1 for a room, 2 for
     * a tip.
     */
    init {
        addItemType(0, R.layout.item_apply_screen_detail2)
        addItemType(1, R.layout.item_network_item)
        addItemType(2, R.layout.item_apply_screen_tip)
    }

    private fun joinRoom(h: RoomBean) {
        // The fetch runs only after save succeeds. Either failure shows the error's message as a
        // toast and opens nothing.
        viewModel.save(h.id, h.type, UserSession.getInstance().account, onSuccess = {
            viewModel.fetchMessage(
                try {
                    h.id
                } catch (e: Exception) {
                    null
                }, onSuccess = {
                    if (it != null) {
                        PageRouter.openThemeDiscuss(mContext, ThemeDiscuss(it))
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.errorMsg), Toast.LENGTH_SHORT)
                            .show()
                    }
                }, onError = {
                    Toast.makeText(mContext, it.message, Toast.LENGTH_SHORT).show()
                })
        }, onError = {
            Toast.makeText(mContext, it.message, Toast.LENGTH_SHORT).show()
        })
    }

    // Shows a tag for department (4) and all-staff (6) rooms, hides it otherwise
    private fun bindTagLabel(d: BaseViewHolder, h: RoomBean) {
        val view = d.getView<TextView>(R.id.tvTag)
        // Each shown case sets colour, background and text, so no styling from a recycled row
        // remains.
        when (h.typeId) {
            4 -> {
                view.setTextColor(mContext.getColorRes(R.color.color_department_tag))
                view.background = mContext.getDrawableRes(R.drawable.bg_department_tag)
                view.text = "部门"
                view.visible()
            }
            6 -> {
                view.setTextColor(mContext.getColorRes(R.color.color_all_staff_tag))
                view.background = mContext.getDrawableRes(R.drawable.bg_all_staff_tag)
                view.text = "全员"
                view.visible()
            }
            else -> view.gone()
        }
    }

    private fun level1Title(b: BaseViewHolder, a: SelectableItem?) {
        val c = a as ScreenClassificationBean
        b.setText(R.id.tvTitle, c.content)
        b.setImageResource(
            R.id.ivArrow,
            if (c.isExpanded) R.drawable.ic_small_up_arrow else R.drawable.ic_small_down_arrow
        )
        b.itemView.setOnClickListener {
            // The position is read at click time because expanding or collapsing earlier sections
            // can move this header after it was bound.
            val adapterPosition = b.adapterPosition
            if (c.isExpanded) {
                collapse(adapterPosition)
                b.setImageResource(R.id.ivArrow, R.drawable.ic_small_up_arrow)
            } else {
                expand(adapterPosition)
                b.setImageResource(R.id.ivArrow, R.drawable.ic_small_down_arrow)
            }
        }
    }

    private fun level2Room(d: BaseViewHolder, a: SelectableItem?) {
        val h = a as RoomBean
        d.itemView.apply {
            findViewById<TextImageView>(R.id.ivMessageIcon).loadAllTypeProfile(
                h.profile,
                h.subject,
                h.typeId
            )
            // The tag key is the row view's own id, because inside this apply block id resolves to
            // itemView.id.
            findViewById<TextImageView>(R.id.ivMessageIcon).setTag(id, "")
            // Swiping is turned off so search result rows open no swipe menu.
            findViewById<SwipeMenuLayout>(R.id.swipeMenuLayout).setSwipeEnable(false)
            bindTagLabel(d, h)
            val s = h.subject
            val builder = SpannableStringBuilder(s)
            // The search ignores case, and only the first match is coloured. For example, with
            // subject "Design team" and keyword "Team", i is 7 and the span covers 7 to 11.
            val i = h.subject.indexOf(viewModel.keyword, 0, true)
            builder.setSpan(
                ForegroundColorSpan(mContext.getColorRes(R.color.material_blue_grey_900)),
                i,
                i + viewModel.keyword.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<AppCompatTextView>(R.id.tvMessageLabel).text = builder

            // Only a tap on the content area joins the room, not a tap anywhere on the row.
            findViewById<LinearLayout>(R.id.llMessageContent).onClick {
                joinRoom(h)
            }
        }
    }

    private fun level2Tip(d: BaseViewHolder, a: SelectableItem?) {
        val b = a as ScreenMoreMessageBean
        // The NULL type marks an empty section, and its tip gets no click handler: one left from
        // a recycled "show more" tip is dropped.
        if (b.type == ChatType.NULL) {
            d.setText(R.id.tv_empty_tip, "暂时没有数据哦~")
            d.setTextColor(
                R.id.tv_empty_tip,
                mContext.getColorRes(R.color.blue_grade_700)
            )
            d.itemView.setOnClickListener(null)
        } else {
            d.setText(R.id.tv_empty_tip, "查看更多相关成员")
            d.setTextColor(
                R.id.tv_empty_tip,
                mContext.getColorRes(R.color.material_blue_grey_900)
            )
            d.itemView.setOnClickListener {
                // The parent is looked up on tap, since rows above may have changed since binding.
                val parentPosition = getParentPosition(b)
                val a1 = data[parentPosition] as ScreenClassificationBean
                // Only PERSONAL and GROUP tips load more. Any other type leaves the section
                // unchanged.
                when (b.type) {
                    ChatType.PERSONAL -> {
                        // Every pending room is appended after the tip, then the list is cleared
                        // so the same rooms are not added twice.
                        for (h in viewModel.menuItems) {
                            a1.addSubItem(h)
                        }
                        viewModel.menuItems.clear()
                    }
                    ChatType.GROUP -> {
                        for (h in viewModel.selectedItems) {
                            a1.addSubItem(h)
                        }
                        viewModel.selectedItems.clear()
                    }
                    else -> return@setOnClickListener
                }
                // Collapsing before the tip is removed takes out the rows currently shown, and
                // expanding afterwards inserts the updated children. For example, 3 rooms plus the
                // tip and 5 pending rooms give 3 rooms, the tip, then 5 rooms; once the tip is
                // removed the section shows 8 rooms.
                collapse(parentPosition)
                a1.removeSubItem(b)
                expand(parentPosition)
            }
        }

    }

    override fun convert(d: BaseViewHolder?, a: SelectableItem?) {
        // A null holder is skipped, and view types other than 0, 1 and 2 are left unbound.
        d ?: return
        when (d.itemViewType) {
            0 -> {
                level1Title(d, a)
            }
            1 -> {
                level2Room(d, a)
            }
            2 -> {
                level2Tip(d, a)
            }
            else -> {
            }
        }
    }
}
