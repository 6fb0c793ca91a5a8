/*
 * Shows a tag field of selected departments or department roles and keeps them in checkedRoles,
 * whose order matches the tags on screen. bind parses the form item's JSON value into
 * DepartmentRole entries according to the item type. setMembers instead takes a list picked
 * elsewhere and emits the names as the new value. selectType, set on either path, decides how
 * getElementValue and getValueContent serialise the same list: departments as id and name, roles
 * with their parent department attached.
 */
package com.hp.approval.widget.form

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.hp.approval.model.entity.DepartmentData
import com.hp.approval.model.entity.LayoutItem
import com.hp.approval.model.entity.RoleData
import com.hp.approval.widget.form.support.TagLayoutItemView
import com.hp.common.model.entity.DepartmentRole
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.util2.JsonUtil

/**
 * 部门/职务选择框
 */
class DepartmentRoleItemView(context: Context) : TagLayoutItemView(context) {

    /**
     * Selected entries in tag order; null until bind or setMembers runs, so both value getters
     * return null before then.
     */
    private var checkedRoles: ArrayList<DepartmentRole>? = null

    val checkedDepartmentRole: List<DepartmentRole>?
        get() = checkedRoles

    /**
     * 0: 部门, 1: 职务
     */
    private var selectType: Int? = null

    override fun bind(item: LayoutItem?) {
        super.bind(item)
        // A null value stops right after the base binding and leaves any earlier selection in
        // place; item types other than the two below do the same.
        val value = item?.value ?: return
        val type = item?.type ?: return
        when (type) {
            "deptSel" -> {
                val departmentRoles = parseDepartmentMembers(value)
                checkedRoles = ArrayList(departmentRoles)
                selectType = 0
                setNamesAsync(toNameList(departmentRoles))
            }

            "roleSel" -> {
                val departmentRoles = parseRoleMembers(value)
                checkedRoles = ArrayList(departmentRoles)
                selectType = 1
                setNamesAsync(toNameList(departmentRoles))
            }
        }
    }

    /**
     * Tag indices line up with checkedRoles because both come from the same list in the same
     * order, so removing by index keeps them in step.
     */
    override fun onItemDeleted(index: Int, name: String) {
        checkedRoles?.removeAt(index)
    }

    fun setMembers(members: List<DepartmentRole>, type: Int) {
        checkedRoles = ArrayList(members)
        selectType = type
        val names = toNameList(members)
        setNames(names)
        // Emits the comma-joined display names, which bind does not do when it shows names.
        emitValue(names.joinToString(","))
    }

    override fun getElementValue(): String? {
        // Any selectType other than 0, including null, is handled as role selection.
        return if (selectType == 0) {
            // 部门选择
            val list = checkedRoles?.map {
                DepartmentData(it.id, it.name)
            }
            if (list.isNullOrEmpty()) null else JsonUtil.toJson(list)
        } else {
            // 职务选择
            val list = checkedRoles?.map {
                RoleData(it.parentId, it.parentName, it.id, it.name)
            }
            if (list.isNullOrEmpty()) null else JsonUtil.toJson(list)
        }

    }

    override fun getValueContent(): String? {
        return if (selectType == 0) {
            // 部门选择
            val list = checkedRoles?.map {
                it.name
            }
            if (list.isNullOrEmpty()) null else list.joinToString(",")
        } else {
            // 职务选择
            val list = checkedRoles?.map {
                // For a role with parentName Sales and name Manager this gives Sales-Manager; a
                // null part is dropped together with its dash.
                listOfNotNull(it.parentName, it.name).joinToString("-")
            }
            if (list.isNullOrEmpty()) null else list.joinToString(",")
        }
    }

    /**
     * 职务名字加入部门名字
     */
    private fun toNameList(list: List<DepartmentRole>) = list.map {
        // Departments show their bare name; roles get a parent-name prefix, and a result that is
        // blank becomes null.
        if (it.type == 0) {
            it.name
        } else {
            listOfNotNull(it.parentName, it.name).joinToString("-").takeIf { str -> str.isNotBlank() }
        }
    }

    private fun parseDepartmentMembers(value: String): List<DepartmentRole> {
        val members = ArrayList<OrganizationMember>()
        // An empty string yields an empty list; on malformed JSON the catch keeps whatever members
        // were read before the failure.
        if (value.isNotEmpty()) {
            try {
                JsonParser().parse(value).asJsonArray.forEach {
                    members.add(Gson().fromJson(it, OrganizationMember::class.java))
                }
            } catch (e: Exception) {
            }
        }
        return members.map {
            DepartmentRole(
                id = it.deptId.toLongOrDefaultSafely(),
                name = it.deptName,
                type = 0
            )
        }
    }

    /**
     * Each member becomes a role whose parent is its department, with ids taken from roleId and
     * deptId.
     */
    private fun parseRoleMembers(value: String): List<DepartmentRole> {
        val members = ArrayList<OrganizationMember>()
        if (value.isNotEmpty()) {
            try {
                JsonParser().parse(value).asJsonArray.forEach {
                    members.add(Gson().fromJson(it, OrganizationMember::class.java))
                }
            } catch (e: Exception) {
            }
        }
        return members.map {
            DepartmentRole(
                id = it.roleId.toLongOrDefaultSafely(),
                name = it.roleName,
                type = 1,
                parentId = it.deptId.toLongOrDefaultSafely(),
                parentName = it.deptName
            )
        }
    }

    /**
     * Null, blank or non-numeric text maps to -1, so "12" gives 12 and "abc" gives -1.
     */
    private fun String?.toLongOrDefaultSafely(): Long {
        if (this == null || this.isBlank()) {
            return -1L
        }
        return try {
            this.toLong()
        } catch (exception: Exception) {
            -1L
        }
    }
}
