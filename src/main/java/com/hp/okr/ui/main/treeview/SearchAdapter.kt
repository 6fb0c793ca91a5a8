/*
 * Binds search results to list rows. Each row shows the user and team names joined with fields cut
 * from the item's deptchain string. Tapping a row builds a TaskBelongBean from ids and names
 * parsed out of that chain and passes it to the onClose callback given to the constructor.
 * getDeptName supplies the bean's dash-joined department label.
 */
package com.hp.okr.ui.main.treeview

import android.widget.TextView
import com.hp.common.model.entity.TaskBelongBean
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.okr.R
import com.hp.okr.model.entity.SearchData

class SearchAdapter(list: MutableList<SearchData>? = null, onClose: (TaskBelongBean) -> Unit) : BaseQuickAdapter<SearchData, BaseViewHolder>(R.layout.item_search_user, list) {
    /**
     * Kept as a property so the click listener set in convert can still call it.
     */
    val onClose = onClose
    /**
     * Joins deptName and every element without "@" with dashes, e.g. "T" with ["1@2", "A", "B"]
     * gives "T-A-B"; a null or empty array gives "".
     */
    private fun getDeptName(arr: Array<String>?, deptName: String?): String {
        arr?.let {
            if (it.isNotEmpty()) {
                val sb = StringBuffer()
                sb.append(deptName ?: "").append("-")
                for (dept in it) {
                    if (!dept.contains("@")) {
                        sb.append(dept).append("-")
                    }
                }
                // Drops the trailing dash left after the last appended part; if no element was
                // kept, this removes the one after deptName.
                sb.deleteCharAt(sb.lastIndex)
                return sb.toString()
            }
        }
        return ""
    }

    override fun convert(helper: BaseViewHolder?, item: SearchData?) {
        helper?.itemView?.apply {
            val deptchain = item?.deptchain ?: ""
            val start = deptchain.indexOf("###")
            // The part before "###" holds "@"-separated ids, the whole chain "###"-separated fields
            val subStr = deptchain.substring(0,start)
            val deptIds = subStr.split("@").dropLastWhile {  it.isEmpty() }.toTypedArray()
            val depts = deptchain.split("###").dropLastWhile {  it.isEmpty() }.toTypedArray()
            // Uses the fourth and second "###" fields, so the chain must hold at least four
            // fields.
            findViewById<TextView>(R.id.idName).text = "${item?.username}-${depts[3]}"
            findViewById<TextView>(R.id.idCompare).text = "${item?.teamName}-${depts[1]}"
            helper.itemView.setOnClickListener {
                // The second and third "@" ids become the bean's Long ids; toLong throws on
                // non-numeric text.
                onClose(TaskBelongBean(deptIds[1].toLong(),null,deptIds[2].toLong(), getDeptName(depts,item?.teamName),item?.id?.toLong(),item?.username ?: "",item?.profile ?: "",0))
            }
        }
    }
}
