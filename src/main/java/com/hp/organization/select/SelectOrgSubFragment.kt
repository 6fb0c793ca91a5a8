/*
 * Shows one level of an organisation tree in a RecyclerView. Organisation rows (item types 2, 3
 * and 31) and member rows (type 0) each have their own layout. Row or checkbox taps toggle the
 * item and report it through OrganizationChildCallback, and the next-level button asks the
 * activity to open that organisation's children. When selectedPosition is 0 the rows use the
 * multi-check drawables and checkbox taps cascade through SelectOrgMemberActivity. Otherwise rows
 * use the single-check drawable and every change redraws the whole list. loadData must run before
 * onResume, logBackStackChange or refresh, because they all use the adapter it creates.
 */
package com.hp.organization.select

import android.view.View
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.util.loadUserInfoText
import com.hp.core.adapter.MultiDelegateAdapter
import com.hp.core.util.config
import com.hp.core.util.hide
import com.hp.core.util.invisible
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.widget.TextImageView
import com.hp.organization.R
import com.hp.organization.model.entity.OrganizationChild
import com.hp.organization.ui.activity.OrganizationChildCallback
import com.hp.organization.ui.activity.SelectOrgMemberActivity

class SelectOrgSubFragment : SelectOrgBaseFragment() {

    /**
     * Assigned only in loadData; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: MultiDelegateAdapter<OrganizationChild>

    override fun getLayout(): Any = R.layout.org_fragment_select_org_sub
    override fun loadData() {

        // A null children list gives an empty adapter, so nothing is shown.
        adapter = MultiDelegateAdapter(children.orEmpty())
        // Organisation types 2, 3 and 31 share one layout; members (type 0) use their own.
        adapter.registerTypes(
            listOf(
                2 to R.layout.org_item_select_org_layout,
                3 to R.layout.org_item_select_org_layout,
                31 to R.layout.org_item_select_org_layout,
                0 to R.layout.org_item_select_org_member_layout
            )
        )
        // Runs on every bind, so the listeners below are attached again each time and capture the
        // item currently bound to the recycled holder.
        adapter.setBinder { holder, itemData ->

            val checkBox = holder.findView<CheckBox>(R.id.checkbox)
            val rightIcon = holder.findView<View>(R.id.next_level)

            when (itemData.itemType) {
                2, 3, 31 -> {
                    var tvOrgName = holder.findView<AppCompatTextView>(R.id.tvOrgName)
                    tvOrgName.text = itemData.name
                    var tvUserNumber =
                        holder.findView<AppCompatTextView>(R.id.tvUserNumber)

                    // Organisation checkboxes are shown only in the selectedPosition 0 mode.
                    if (selectedPosition == 0) {
                        checkBox.show()
                    } else
                        checkBox.hide()


                    // containsMember is true only if some path through non-empty childs reaches a
                    // type 0 node, so this branch covers organisations with no members beneath
                    // them at all.
                    if (!(itemData.containsMember())) {
                        checkBox.isEnabled = false
                        holder.findView<View>(R.id.next_level).hide()

                        checkBox.setBackgroundResource(R.drawable.drawable_transfer_multi_checked_selector_disable)
                        rightIcon.hide()
                    } else if (!(itemData.hasCheckableChild())) {
                        checkBox.isEnabled = false
                        checkBox.setBackgroundResource(R.drawable.ic_checkable_disable_contain)
                        rightIcon.hide()
                        holder.findView<View>(R.id.next_level).hide()
                    } else {
                        checkBox.isEnabled = true
                        checkBox.setBackgroundResource(R.drawable.drawable_transfer_multi_checked_selector_new)
                        rightIcon.show()
                        //已勾选时隐藏下一级入口
                        val btnNext =
                            holder.findView<AppCompatTextView>(R.id.next_level)
                        // An organisation that is already checked cannot be opened to a deeper
                        // level.
                        if (itemData.isChecked) {
                            btnNext.hide()
                        } else
                            btnNext.show()
                    }

                    holder.findView<AppCompatTextView>(R.id.next_level)
                        .setOnClickListener {
                            // An unchecked organisation with children always opens its next level.
                            // For any other row, the selectedPosition 0 mode ignores the tap,
                            // while other modes still report it to the activity.
                            if (itemData.itemType != 0 && !itemData.isChecked && !itemData.childs.isNullOrEmpty()) {
                                (activity as? OrganizationChildCallback)?.onChildAdded(
                                    this@SelectOrgSubFragment,
                                    itemData
                                )
                            } else {
                                if (selectedPosition == 0) {
                                    return@setOnClickListener
                                }
                                (activity as? OrganizationChildCallback)?.onChildAdded(
                                    this@SelectOrgSubFragment,
                                    itemData
                                )
                            }
                        }
                }
                0 -> {
                    holder.findView<TextImageView>(R.id.ivUserHead)
                        .loadUserInfoText(itemData.profile, itemData.name)
                    holder.findView<AppCompatTextView>(R.id.tvUserName).text =
                        itemData.name

                    // In the selectedPosition 0 mode, isNonCheckAble decides both the enabled
                    // state and the drawable. In other modes every member gets the single-check
                    // drawable, and isEnabled is not set here.
                    val back =
                        if (selectedPosition == 0) {
                            if (itemData.isNonCheckAble) {
                                checkBox.isEnabled = false
                                R.drawable.ic_checkable_disable_contain
                            } else {
                                checkBox.isEnabled = true
                                R.drawable.drawable_transfer_multi_checked_selector_new
                            }
                        } else
                            R.drawable.drawable_transfer_single_checked_selector_new

                    checkBox.setBackgroundResource(back)

                    // unCheckable is a separate flag from isNonCheckAble; invisible keeps the
                    // row's layout space where hide would not.
                    if (!(itemData.unCheckable)) {
                        checkBox.show()
                    } else
                        checkBox.invisible()
                }
            }

            // A disabled checkbox also blocks row taps, so disabled items cannot be toggled by
            // tapping the row.
            holder.itemView.setOnClickListener {
                if (checkBox.isEnabled) {
                    itemData.toggle()
                    holder.findView<AppCompatCheckBox>(R.id.checkbox).isSelected =
                        itemData.isChecked
                    (activity as? OrganizationChildCallback)?.onChildSelected(itemData)
                    // The selectedPosition 0 mode redraws only this row; other modes redraw every
                    // row so the other rows' state is shown again.
                    if (selectedPosition == 0) {
                        adapter.notifyItemChanged(holder.layoutPosition)
                    } else
                        adapter.notifyDataSetChanged()
                }
            }

            // Set before the click listener is attached, so restoring the state during a bind goes
            // through no listener.
            checkBox.isChecked = itemData.isChecked

            // Toggles the model and reports it. In the selectedPosition 0 mode, the box's own
            // isChecked after the tap decides whether the descendants are checked or unchecked.
            checkBox.onClick {
                itemData.toggle()
                (activity as? OrganizationChildCallback)?.onChildSelected(itemData)
                if (selectedPosition == 0) {
                    // Uses a hard cast, so a host that is not SelectOrgMemberActivity throws
                    // ClassCastException here.
                    if (it.isChecked) {
                        (activity as SelectOrgMemberActivity).checkChildren(itemData.id, itemData.type)
                    } else {
                        (activity as SelectOrgMemberActivity).uncheckChildren(itemData.id, itemData.type)
                    }

                    adapter.notifyItemChanged(holder.layoutPosition)
                } else
                    adapter.notifyDataSetChanged()
            }
        }
        // The adapter is attached only after the binder is set, so the first bind already has it.
        requireView().findViewById<RecyclerView>(R.id.rvOrg)
            .config(adapter)
    }

    //更新一下选择状态
    override fun onResume() {
        // Selections may have changed while this fragment was hidden, so every row is bound again.
        super.onResume()
        adapter.notifyDataSetChanged()
    }

    /**
     * A back-stack change can mean a deeper level changed selections, so every row is redrawn.
     */
    override fun logBackStackChange() {
        adapter.notifyDataSetChanged()
    }

    fun refresh() {
        adapter.notifyDataSetChanged()
    }


    //type 为 0 时返回 true；子节点为空时返回 false；否则任一子节点满足时返回 true
    fun OrganizationChild.containsMember(): Boolean {
        // Example: an organisation whose childs are [an organisation with no childs, a member]
        // gives false for the first child and true for the second, so the result is true.
        if (this.type == 0)
            return true

        if (this.childs.isNullOrEmpty())
            return false

        var res = false
        this.childs?.forEach {
            if (res || it.containsMember()) {
                res = true
            } else {
                res = false
                return@forEach
            }
        }
        return res
    }

    //判断当前节点或其子节点中是否有可勾选的
    fun OrganizationChild.hasCheckableChild(): Boolean {
        // Example: an organisation whose childs are [a member with isNonCheckAble, a member
        // without it] gives false then true; the second sets res to false, so the method returns
        // true.
        if (this.type == 0) {
            return !this.isNonCheckAble
        }

        if (this.childs.isNullOrEmpty()) {
            return false
        }

        var res = true
        // Unlike containsMember, every child is recursed into. res drops to false as soon as any
        // child has a checkable node, so the result is true when at least one does.
        this.childs?.forEach {
            if (it.hasCheckableChild()) {
                res = false
            } else {
                return@forEach
            }
        }
        return !res
    }
}
