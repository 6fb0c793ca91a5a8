/*
 * Turns a deserialized write-back response into a list of WorksheetItem rows. fetchWriteOffList
 * first scans viewTitleModels once to build lookup maps from each field uuid to its title and to
 * its formElementUuid. A title with no uuid instead names the key for the serial-number column.
 * Each BackWriteModel then becomes one WorksheetItem: its dataMap is keyed by formElementUuid, its
 * writeOffInfoMap is keyed by title, and both take their values from backWriteDataMap by field
 * uuid.
 */
package com.hp.approval.model.entity

import com.google.gson.annotations.SerializedName

data class WorksheetBackElementBean(
    /**
     * 结果集
     */
    @SerializedName("backWaiteLogModels")
    val backWriteModels: List<BackWriteModel>? = null,
    val isPenetrate: Int? = null,
    /**
     * 字段集
     */
    val viewTitleModels: List<WorksheetTitle>? = null
) {
    /**
     * 获取 回写起始单据编号
     */
    fun fetchWriteOffEntranceUuid(): String? {
        // 内容： 单据编号
        return viewTitleModels?.filter { it.type == "form_serial_number" }
            ?.getOrNull(0)?.formElementUuid
    }

    /**
     * 获取回写核销 单据列表。
     */
    fun fetchWriteOffList(): List<WorksheetItem>? {
        /** -----------获取 起始单据的回写字段 信息-------------**/

        val viewTitleUuidList = mutableListOf<String>()
        val map = mutableMapOf<String/*字段uuid*/, String/*标题*/>()
        val form2UuidMap = mutableMapOf<String/*字段uuid*/, String /*所属表单uuid*/>()

        // If several titles lack a uuid, the last one scanned sets this key.
        var serialNumberKey: String? = null


        viewTitleModels?.forEach {
            // An entry without a uuid has no value in backWriteDataMap, so it only marks where the
            // row's serial number goes.
            if (it.uuid == null) {
                serialNumberKey = it.formElementUuid
            } else {
                viewTitleUuidList.add(it.uuid)

                if (it.title != null)
                    map[it.uuid] = it.title
                if (it.formElementUuid != null)
                    form2UuidMap[it.uuid] = it.formElementUuid

            }
        }

        /** 回写核销单列表统计对象-------------**/

        return backWriteModels?.map { backWriteModel ->

            val dataMap: MutableMap<String/*核销源字段uuid*/, String/*核销源字段值*/> =
                mutableMapOf()

            val writeOffInfoMap: MutableMap<String/*核销目的单标题*/, String/*核销值*/> =
                mutableMapOf()

            /** 查询 回写 核销单 list 集合的 核销源 字段对象集。 **/
            if (null != serialNumberKey)
                dataMap[serialNumberKey!!] = backWriteModel.formSerialNumber ?: ""

            if (null != backWriteModel.backFormName)
                // The form name is written first, so a field title equal to backFormName later
                // overwrites this entry.
                writeOffInfoMap[backWriteModel.backFormName] = backWriteModel.formSerialNumber ?: ""

            viewTitleUuidList.forEach { title ->
                form2UuidMap[title]?.let {
                    // A missing value becomes "", so every mapped field is present; for example,
                    // uuid "a" with formElementUuid "f1" and data {"a":"5"} gives dataMap["f1"] =
                    // "5".
                    dataMap[it] = backWriteModel.backWriteDataMap?.get(title) ?: ""
                }
                map[title]?.let {
                    writeOffInfoMap[it] = backWriteModel.backWriteDataMap?.get(title) ?: ""
                }
            }

            // writeOffInfoMap is a body property, so it is assigned after construction and is not
            // part of equals or copy.
            val worksheetItem = WorksheetItem(backWriteModel.formSerialNumber, backWriteModel.approvalId, dataMap)

            worksheetItem.writeOffInfoMap = writeOffInfoMap

            worksheetItem

        }

    }
}
