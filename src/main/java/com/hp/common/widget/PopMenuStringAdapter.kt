/*
 * Binds menu strings to rows of a text view. Rows whose positions are listed in hidePositions are
 * hidden, and visible rows get a left-side icon when the menu has two or three items. The icon
 * comes from the row's adapter position: three-item menus use the status drawables, and two-item
 * menus use the action drawables. Hidden rows are collapsed to zero size instead of removed, so
 * adapter positions still match the list.
 */
package com.hp.common.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.R
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.util.hide
import com.hp.core.util.show

class PopMenuStringAdapter(private var menuItems: List<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.pop_menu_string_item, menuItems) {

    /**
     * Holds the adapter positions to collapse; convert checks each bound row against this list.
     */
    private val hidePositions by lazy {
        mutableListOf<Int>()
    }

    /**
     * Counts bound visible rows; each row's icon is picked from its adapter position instead.
     */
    private var itemCounter : Int? = 0

    private fun dipToPx(dip: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, Resources.getSystem().displayMetrics)
    }

    private fun applyStatusIcon(context: Context, textView: AppCompatTextView?, status : Int?, menuSize : Int?){
        // Three menu items get status icons, any other menu size gets action
        // icons.
        val drawable = if(menuSize == 3)
            getStatusDrawable(context, status)
        else
            getActionDrawable(context, status)

        // setCompoundDrawables draws only within the bounds already set, so the intrinsic minimum
        // size is applied here. A null drawable leaves the left slot empty.
        drawable?.let { it.setBounds(0, 0, it.minimumWidth, it.minimumHeight) }

        // 设置 TextView 左侧图标
        textView?.compoundDrawablePadding = dipToPx(10f).toInt()
        textView?.setCompoundDrawables(drawable, null, null, null)
    }

    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.itemView?.run {
            // The row stays in the list but gets 0×0 layout params, so it takes no space.
            if (hidePositions.contains(helper.adapterPosition)) {
                hide(this)
                this.layoutParams = RecyclerView.LayoutParams(0, 0)
            } else {
                // The params are reset here because a recycled view may still carry 0×0 from a
                // hidden row.
                show(this)
                this.layoutParams =
                    RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                findViewById<TextView>(R.id.tvMenuItemName).apply {
                    text = item
                    // Position picks the icon. In a three-item menu, 0 gets icon_task_no_success
                    // through the else branch, 1 gets icon_check_success and 2 gets
                    // icon_check_shelve. In a two-item menu, 0 gets icon_check_edit and 1 gets
                    // icon_check_delete.
                    if(menuItems?.size == 3)
                        applyStatusIcon(this@run.context, this@run.findViewById(R.id.tvMenuItemName), helper.adapterPosition, menuItems?.size)
                    if(menuItems?.size == 2)
                        applyStatusIcon(this@run.context, this@run.findViewById(R.id.tvMenuItemName), helper.adapterPosition, menuItems?.size)
                }
                itemCounter = itemCounter?.plus(1)
            }
        }
    }

    private fun getStatusDrawable(context: Context, status: Int?): Drawable? {
        return when (status) {
            1 -> { //审核通过
                ResourcesCompat.getDrawable(context.resources, R.drawable.icon_check_success, null)
            }
            2 -> { //暂缓
                ResourcesCompat.getDrawable(context.resources, R.drawable.icon_check_shelve, null)
            }
            else -> { //审核拒绝
                ResourcesCompat.getDrawable(context.resources, R.drawable.icon_task_no_success, null)
            }
        }
    }

    private fun getActionDrawable(context: Context, status: Int?): Drawable? {
        return when (status) {
            1 -> { //草稿删除
                ResourcesCompat.getDrawable(context.resources, R.drawable.icon_check_delete, null)
            }
            else -> { //修改草稿
                ResourcesCompat.getDrawable(context.resources, R.drawable.icon_check_edit, null)
            }
        }
    }

}
