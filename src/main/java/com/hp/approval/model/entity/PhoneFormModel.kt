/*
 * Turns a Gson-parsed phone form element into LayoutItem objects. toLayoutItem fills the nested
 * layoutItem with this model's ids, positions and visibility, or, if that is absent, builds a
 * container from the repetition lumps. toLayoutItemRestart builds the same item and expands a
 * repeatable container into one copy per round of restarted lumps, taking each round's values from
 * them.
 */
package com.hp.approval.model.entity

import com.google.gson.annotations.SerializedName

data class PhoneFormModel(
    val id : Long? = 0L,
    val formId : Long? = 0L,
    val approvalFormElementModel: String? = null,
    @SerializedName("phoneFormElementModel") private val layoutItem: LayoutItem?,
    val elementPosition: Int? = null,
    val tablePosition: Int? = null,
    val isHidden: Int? = 0,
    /**
     * 重复子表进行到第几轮,默认为null
     */
    val lumpPosition : Int? = null  ,

    /**
     * 重复子表项
     */
    val repetitionLumpModels : List<PhoneFormModel>? = null,

    /**
     * 重启重复子表项
     */
    val restartApprovalRepetitionLumpModels: List<PhoneFormModel>? = null,
    val uuid : String? = null
) {
    /**
     * Mutates the stored layoutItem through apply and returns that same instance.
     */
    fun toLayoutItem(createRepeatable: Boolean = true): LayoutItem? {
        return layoutItem?.apply {
            idForPhone = this@PhoneFormModel.id
            formIdForPhone = this@PhoneFormModel.formId
            this.elementPosition = this@PhoneFormModel.elementPosition
            this.tablePosition = this@PhoneFormModel.tablePosition
            if(this.type == "text"){
                // isHidden 0 gives visible 1, isHidden 1 gives visible 0, and null counts as 0.
                visible = 1 - (this@PhoneFormModel.isHidden ?: 0)
                showName(isVisible)
            }
            this.lumpPosition = this@PhoneFormModel.lumpPosition
            // Marks the item repeatable whenever repetition lumps exist, even when it came from
            // layoutItem.
            canRepeatable = repetitionLumpModels != null
        } ?: if (createRepeatable && repetitionLumpModels != null){
            LayoutItem(id = this.id, tablePosition = tablePosition, elementPosition = elementPosition, type = null, canRepeatable = true).apply {
                rowElements = repetitionLumpModels.mapNotNull {
                    // Children use createRepeatable false, so a child without its own layoutItem
                    // is dropped and containers never nest; each child takes the container's
                    // positions.
                    it.toLayoutItem(false)?.apply {
                        this.tablePosition = this@PhoneFormModel.tablePosition
                        this.elementPosition = this@PhoneFormModel.elementPosition
                        this.canRepeatable = true
                    }
                }
            }
        }else {
            null
        }
    }

    /**
     * 构造可重复子表组件适配
     */
    fun toLayoutItemRestart(createRepeatable: Boolean = true): List<LayoutItem>{
        // Returns an empty list when nothing is built, one item when it has no row elements, and
        // otherwise one container copy per restart round.
        val list = mutableListOf<LayoutItem>()
        var item = layoutItem?.apply {
            idForPhone = this@PhoneFormModel.id
            formIdForPhone = this@PhoneFormModel.formId
            this.elementPosition = this@PhoneFormModel.elementPosition
            this.tablePosition = this@PhoneFormModel.tablePosition
            if(this.type == "text"){
                visible = 1 - (this@PhoneFormModel.isHidden ?: 0)
                showName(isVisible)
            }
            this.lumpPosition = this@PhoneFormModel.lumpPosition
            canRepeatable = repetitionLumpModels != null
        } ?: if (createRepeatable && repetitionLumpModels != null){
            LayoutItem(id = this.id, uuId = uuid, tablePosition = tablePosition, elementPosition = elementPosition, type = null, canRepeatable = true).apply {
                rowElements = repetitionLumpModels.mapNotNull {
                    it.toLayoutItem(false)?.apply {
                        this.tablePosition = this@PhoneFormModel.tablePosition
                        this.elementPosition = this@PhoneFormModel.elementPosition
                        this.canRepeatable = true
                    }
                }
            }
        }else {
            null
        }
        item?.also {
            if (it.rowElements == null) {
                list.add(it)
            } else {
                // 重启后的子表项按原子表项数目分组
                val originSize = repetitionLumpModels?.size ?: 0
                val currentSize = restartApprovalRepetitionLumpModels?.size ?: 0
                // With no originals, no restart lumps, or fewer restart lumps than originals,
                // nothing is added.
                if (originSize == 0 || currentSize == 0 || currentSize < originSize) {
                    return@also
                }
                // Integer division drops a trailing partial run: 3 originals and 7 restart lumps
                // give 2 rounds.
                var count = currentSize / originSize
                for (i in 0 until count) {
                    // Round i takes restart lumps i*originSize up to (i+1)*originSize, so round 1
                    // of 3 originals uses indices 3 to 5.
                    var roundItems = restartApprovalRepetitionLumpModels?.let { list ->
                        list.subList(i * originSize, (i + 1) * originSize).map {
                            it.toLayoutItem(false)
                        }.filterNotNull()
                    }
                    var cItem = it.copy()
                    cItem.apply {
                        // Rows copy the template, keep its write-off fields, and take values from
                        // the restart lump at the same index.
                        rowElements = it.rowElements?.mapIndexed { index, item ->
                            item.copy().apply {
                                writeOffEntrance = item.writeOffEntrance
                                relationWriteOff = item.relationWriteOff
                                if (i != 0) {
                                    // Round 0 keeps the original ids; in later rounds uuId "a"
                                    // becomes copyId "a###copy:2" in round 2.
                                    copyId = "${item.uuId}###copy:$i"
                                }
                                selectItems = roundItems?.get(index)?.selectItems
                                value = roundItems?.get(index)?.value
                            }
                        }
                        groupIndex = i
                        if (i != 0) {
                            copyId = "${uuId}###copy:$i"
                        }
                    }
                    list.add(cItem)
                }
            }
        }
        return list
    }

}
