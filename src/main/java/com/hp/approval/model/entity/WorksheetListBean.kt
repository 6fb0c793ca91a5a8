/*
 * Holds worksheet rows and column definitions. Each row maps view uuids to form elements, and each
 * column links a view uuid to a form element uuid and a title. fetchWorksheetList finds the column
 * whose form element uuid equals the given key and builds one WorksheetItem per row.
 * fetchRelatedFormUuids returns every column's form element uuid and the id of the first row whose
 * JSON fill value matches the current post.
 */
package com.hp.approval.model.entity

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.hp.common.model.entity.PostModel

data class WorksheetListBean(
    val baseFormElementModels: List<Map<String, BaseFormElementModel>>?,
    val viewTitleModels: List<WorksheetTitle>?
) {

    //返回各字段的title&value
    private fun replaceKeyWithTitle(map: Map<String, BaseFormElementModel>, viewTitleModels: List<WorksheetTitle>?): Map<String, String?> {
        // A repeated title keeps the value of the last column that has it, and columns with a null
        // title are dropped.
        val result = HashMap<String, String?>()
        viewTitleModels?.forEach {
            val uuid = it.uuid
            val title = it.title
            if (title != null) {
                result[title] = map[uuid]?.fillValue ?: ""
            }
        }
        return result
    }

    /**
     * Rekeys a row from view uuid to form element uuid; entries with a null form element uuid are
     * skipped.
     */
    private fun replaceKeyWithViewUuid(
        map: Map<String, BaseFormElementModel>,
        k2U: Map<String?, String?>
    ): HashMap<String, String?> {
        val result = HashMap<String, String?>()
        k2U.forEach {
            if (it.value != null) {
                result[it.value!!] = map[it.key]?.fillValue ?: ""
            }
        }
        return result
    }

    //返回关联的表单元素uuid，以及填写人与当前岗位匹配的工单数据id
    fun fetchRelatedFormUuids(originalFormUuid: String?, currentPost: PostModel?) : Pair<List<String>?, Long?> {
        var elementUuidTmp :String? =null
        // The lambda also records the view uuid of the last column that matches originalFormUuid,
        // and the row lookup below depends on it.
        val uuids2Query = viewTitleModels?.mapNotNull {
            if (it.formElementUuid == originalFormUuid) {
                elementUuidTmp = it.uuid
            }
            it.formElementUuid
        }
        // If no column matched, each row is looked up with a null key.
        val result = baseFormElementModels?.map {
            return@map it[elementUuidTmp]
        }
        //返回填写人与当前岗位匹配的工单的id
        result?.forEach {
            it?.fillValue?.let { fillValueJson ->
                val fillValues = ArrayList<FillValue>()
                if (fillValueJson.isNotEmpty()) {
                    try {
                        // A malformed element stops the loop, but the items read before it are
                        // kept.
                        for (element in JsonParser().parse(fillValueJson).asJsonArray) {
                            fillValues.add(Gson().fromJson(element, FillValue::class.java))
                        }
                    } catch (e: Exception) {
                        //解析失败时沿用已解析出的部分
                    }
                }
                val fillValue = fillValues.getOrNull(0)
                // roleId wins over deptId, which wins over account; for example, {roleId: 5,
                // account: "a"} gives 5.
                val accountId = fillValue?.roleId ?: fillValue?.deptId ?: fillValue?.account
                if (accountId == currentPost?.account
                    || accountId == currentPost?.departmentId
                    || accountId == currentPost?.postId) {
                    // Returns at the first matching row, so later matches are ignored.
                    return Pair(uuids2Query, it.baseFormDataId)
                }
            }
        }
        return Pair(uuids2Query, null)
    }


    data class FillValue(
        val account: String?,
        val deptId: Long?,
        val roleId: Long?,
    )

    data class FillValueShow(
        val userName: String?,
        val deptName: String?,
        val roleName: String?,
    )

    fun fetchWorksheetList(writeOffNumber: String?): List<WorksheetItem>? {
        if (writeOffNumber ==  null) {
            return null
        }
        //找出单号字段对应的uuid
        var writeOffNumberUuid :String? =null
        /**
         * Builds a map from view uuid to form element uuid, which becomes null when it is empty or
         * no column matched writeOffNumber.
         */
        val uuid2Query =
            viewTitleModels?.map {
                if (it.formElementUuid == writeOffNumber) {
                    writeOffNumberUuid = it.uuid
                }
                return@map Pair(it.uuid, it.formElementUuid)
            }?.toMap()?.let {
                if(it.isEmpty() || writeOffNumberUuid == null) {
                    return@let  null
                } else {
                    return@let it
                }
            }
        return uuid2Query?.let { uuidMap ->
            baseFormElementModels?.map {
                // Both values come from the matched column's element and are null if the row lacks
                // it.
                val writeOffNumber = it[writeOffNumberUuid]?.fillValue
                val baseFormDataId = it[writeOffNumberUuid]?.baseFormDataId
                return@map WorksheetItem(
                    writeOffNumber,
                    baseFormDataId,
                    replaceKeyWithViewUuid(it, uuidMap).mapValues { e -> e.value ?: "" },
                    replaceKeyWithTitle(it, viewTitleModels).mapValues { e -> e.value ?: "" }
                )
            }
        }
    }
}
