/*
 * Binds one editable row per TaskCheckData, showing the content text, an end-time label, a
 * tappable check toggle and a delete icon. Every edit, check toggle or chosen time goes to the
 * success callback as (time text, content text, check state, adapter position), so the row's
 * views, not the item, hold the values being edited. Each bind reattaches the listeners, and the
 * EditText's tag keeps the text watcher so the next bind can detach it first.
 */
package com.hp.task.ui.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.model.entity.TaskCheckData
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.task.R
import com.hp.task.datetime.TaskUiHelper

class AddTaskAdapter(
    data: MutableList<TaskCheckData>?,
    private var anchorView: View?,
    integer: Int?,
    val success: (String, String, Boolean, Int) -> Unit
) : BaseQuickAdapter<TaskCheckData, BaseViewHolder>(R.layout.task_item_add, data) {

    /**
     * This is one flag for the whole adapter, not one per item. Each bind overwrites it with that
     * item's isCheck() value, and each row's listeners keep and flip their own copy of that value.
     */
    private var checked = false

    /**
     * A null color keeps the current text color. The icon gets bounds from its minimum size
     * because setCompoundDrawables draws with whatever bounds the drawable already has. A null
     * icon clears the start drawable.
     */
    private fun applyCheckStyle(context: Context, tv: AppCompatTextView?, ischeck: Boolean) {
        val color = TaskUiHelper.getCheckColor(ischeck, context)
        color?.let {
            tv?.setTextColor(it)
        }

        val icon = TaskUiHelper.getCheckIcon(ischeck, context)
        icon?.setBounds(0, 0, icon.minimumWidth, icon.minimumHeight)
        tv?.setCompoundDrawables(icon, null, null, null)
    }

    override fun convert(holder: BaseViewHolder?, item: TaskCheckData?) {
        holder?.itemView?.apply {
            // A recycled row still carries the previous bind's watcher in this tag. Removing it
            // before setText stops that watcher from reporting the new text under the old
            // position, and stops watchers piling up.
            val addShow: AppCompatEditText = findViewById(R.id.addShow)
            (addShow.getTag(R.id.addShow) as? TextWatcher)?.let { addShow.removeTextChangedListener(it) }
            addShow.setText(
                Editable.Factory.getInstance().newEditable(
                    item?.content
                )
            )

            val tvShowItemTime: AppCompatTextView = findViewById(R.id.tvShowItemTime)
            // When endTime is null or empty the placeholder string is shown, and later callbacks
            // send that placeholder as the time text.
            tvShowItemTime.text = if (item?.endTime.isNullOrEmpty()) context.resources.getString(R.string.task_end_time) else item?.endTime

            val tvShowItemAddress: AppCompatTextView = findViewById(R.id.tvShowItemAddress)
            applyCheckStyle(context, tvShowItemAddress, item?.isCheck.equals("1"))
            checked = item?.isCheck.equals("1")
            // Only an isCheck of exactly "1" counts as checked, and null or any other value is
            // unchecked. rowChecked is this row's own copy, which the listeners below capture.
            var rowChecked = checked
            // Toggling changes only rowChecked and the style. item.isCheck is not written here, so
            // a later rebind shows the item's stored value again.
            tvShowItemAddress.setOnClickListener {
                rowChecked = !rowChecked  // 切换当前状态

                // 更新勾选状态的 UI 样式
                applyCheckStyle(context, tvShowItemAddress, rowChecked)
                // 触发回调，传递时间、文本和状态
                success.invoke(
                    tvShowItemTime.text.toString(),
                    addShow.text.toString(),
                    rowChecked,
                    holder.adapterPosition
                )
            }

            // The keyboard is hidden before the picker opens, and the callback reports whatever
            // time text the label holds once the picker calls back.
            tvShowItemTime.setOnClickListener {
                TaskUiHelper.hideKeyboardFromTextView(context, tvShowItemTime)
                TaskUiHelper.showTimePicker(context, tvShowItemTime, anchorView) {
                    success(
                        tvShowItemTime.text.toString(),
                        addShow.text.toString(),
                        rowChecked,
                        holder.adapterPosition
                    )
                }
            }

            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    success(
                        tvShowItemTime.text.toString(),
                        s.toString(),
                        rowChecked,
                        holder.adapterPosition
                    )
                }

                override fun afterTextChanged(s: Editable?) {

                }

            }
            addShow.addTextChangedListener(watcher)
            addShow.setTag(R.id.addShow, watcher)
            val delete: AppCompatImageView = findViewById(R.id.delete)

            // Removes this item from the adapter's list and redraws every row, so the remaining
            // rows are bound again with their new positions.
            delete.setOnClickListener { view ->
                data.remove(item)
                notifyDataSetChanged()
            }
        }
    }

}
