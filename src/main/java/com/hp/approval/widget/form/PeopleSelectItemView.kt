/*
 * Holds the members chosen in a people-picker form field and shows their user names as tags. bind
 * reads the item's value as a JSON array of members and shows the names asynchronously, while
 * setSelectItems takes a list and shows the names at once. Both replace the stored list and emit
 * the names joined by commas. Deleting a tag removes the member at the same position. The element
 * value is the members' id, user name and account as JSON.
 */
package com.hp.approval.widget.form

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.hp.approval.model.entity.LayoutItem
import com.hp.approval.model.entity.PeopleData
import com.hp.approval.widget.form.support.TagLayoutItemView
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.util2.JsonUtil
import com.hp.core.util2.Logger

class PeopleSelectItemView(context: Context) :
    TagLayoutItemView(context) {

    private var selectedMembers: ArrayList<OrganizationMember>? = null

    private fun parseMembers(value: String): List<OrganizationMember> {
        val selectedMembers = ArrayList<OrganizationMember>()
        // An empty value yields no members. A parse failure keeps any members added before it.
        if (value.isNullOrEmpty()) return selectedMembers
        try {
            JsonParser().parse(value).asJsonArray.forEach {
                selectedMembers.add(Gson().fromJson(it, OrganizationMember::class.java))
            }
        } catch (e: Exception) {
        }
        return selectedMembers
    }

    private fun setSelectItemsAsync(members: List<OrganizationMember>) {
        // The list is copied, so later changes to the caller's list do not reach the stored
        // selection.
        selectedMembers = ArrayList(members)
        val names = members.map { it.userName }
        setNamesAsync(names)
        emitValue(names.joinToString(","))
    }

    override fun bind(item: LayoutItem?) {
        super.bind(item)
        item?.let {
            //value 为选中成员的 JSON 数组
            item.value?.let {
                setSelectItemsAsync(parseMembers(it))
            }
        }
    }

    override fun onItemDeleted(position: Int, text: String) {
        // The name is logged before removal, while the position still points at the deleted
        // member.
        Logger.e("position $position , text : $text -> ${selectedMembers?.get(position)?.userName}")
        selectedMembers?.removeAt(position)
    }

    fun getCheckedPeople(): List<OrganizationMember>? {
        // Returns a copy, so callers cannot change the stored selection through it.
        return selectedMembers?.toList()
    }

    override fun getElementValue(): String? {
        // With no members, or none bound yet, the result is the empty JSON array.
        if (selectedMembers == null || selectedMembers!!.isEmpty()) return "[]"
        return JsonUtil.toJson(selectedMembers!!.map { PeopleData(it.id, it.userName, it.account) })
    }

    override fun getValueContent(): String {
        if (selectedMembers == null || selectedMembers!!.isEmpty()) return "[]"
        return selectedMembers?.map { it.userName }?.joinToString(",") ?: ""
    }

    fun setSelectItems(members: List<OrganizationMember>) {
        selectedMembers = ArrayList(members)
        val names = members.map { it.userName }
        setNames(names)
        emitValue(names.joinToString(","))
    }
}
