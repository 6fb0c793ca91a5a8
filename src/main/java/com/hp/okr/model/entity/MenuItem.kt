/*
 * Holds one menu or card element as a Parcelable, so instances can be passed between Android
 * components. The parcel constructor and writeToParcel read and write the same nine fields in the
 * same order. The CREATOR companion lets Android rebuild instances and arrays from a Parcel, and
 * it also holds the string codes and status constants that go with elementCode and status.
 */
package com.hp.okr.model.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * The five Long? fields can be null and go through writeValue/readValue, which keeps that null;
 * status and count are plain Int.
 */
class MenuItem(
    var moduleId: Long?,
    var elementId: Long?,
    var elementCode: String?,
    var elementName: String?,
    var elementTypeName: String?,
    var elementPosition: Long?,
    var appClassification: String?,
    var status: Int,
    var count: Int) : Parcelable {

    /**
     * Reads fields strictly in writeToParcel's order; `as? Long` turns a stored null into null
     * rather than throwing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt()) {
    }

    /**
     * Prints only elementCode, status and elementName; the other six fields never show up in this
     * text.
     */
    override fun toString(): String {
        return "MenuItem(elementCode=$elementCode, status=$status, elementName=$elementName)"
    }

    /**
     * Any field added or reordered here must be changed the same way in the parcel constructor, or
     * every later field is read wrongly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(moduleId)
        parcel.writeValue(elementId)
        parcel.writeString(elementCode)
        parcel.writeString(elementName)
        parcel.writeString(elementTypeName)
        parcel.writeValue(elementPosition)
        parcel.writeString(appClassification)
        parcel.writeInt(status)
        parcel.writeInt(count)
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable needs.
     */
    companion object CREATOR : Parcelable.Creator<MenuItem> {
        /**
         * Nothing in this class limits status to these two values.
         */
        const val STATUS_CARD_GONE = 0
        const val STATUS_CARD_VISIBLE = 1
        /**
         * Element codes are strings of the same type as elementCode, numbered from "100" to "116".
         */
        const val ELEMENT_CODE_COMMENT = "100"
        const val ELEMENT_CODE_MENU = "101"
        const val ELEMENT_CODE_FOCUS_PEOPLE = "102"
        const val ELEMENT_CODE_FOCUS_TASK = "103" // 工作关注
        const val ELEMENT_CODE_UN_RECEIVE = "104" // 待接收
        const val ELEMENT_CODE_MY_URGE = "105" // 我的催办
        const val ELEMENT_CODE_REPORT = "106" // 汇报总结
        const val ELEMENT_CODE_GOAL = "107" // 目标计划
        const val ELEMENT_CODE_WORK_GROUP = "108" // 工作组
        const val ELEMENT_CODE_RISK_ITEM = "109" // 风险事项
        const val ELEMENT_CODE_CHECK_ITEM = "110" // 检查事项
        const val ELEMENT_CODE_BOARD = "111" // 工作面板

        const val ELEMENT_CODE_UN_DEAL_TASK = "112" // 可办任务
        const val ELEMENT_CODE_UN_DEAL = "113" // 可办工作
        const val ELEMENT_CODE_COLLABORATIVE_TASK = "114" // 协同任务
        const val ELEMENT_CODE_DISPATCH_TASK = "115" // 调派任务
        const val ELEMENT_CODE_TEMPORARY_TASK = "116" // 临时任务


        const val ELEMENT_FOOT_VIEW_BOTTOM_LINE = "6033"

        /**
         * Quick item codes use a separate "200" to "208" range.
         */
        const val QUICK_ITEM_WORK_REPORT = "200"
        const val QUICK_ITEM_TASK_REPORT = "201"
        const val QUICK_ITEM_MEETING = "202"
        const val QUICK_ITEM_APPROVE = "203"
        const val QUICK_ITEM_BULLETIN = "204"
        const val QUICK_ITEM_ASK_FOR_LEAVE = "205"
        const val QUICK_ITEM_ATTENDANCE = "206"
        const val QUICK_ITEM_TASK = "207"
        const val QUICK_ITEM_SCHEDULE = "208"



        override fun createFromParcel(parcel: Parcel): MenuItem {
            return MenuItem(parcel)
        }

        /**
         * Returns an array of nulls that the caller fills.
         */
        override fun newArray(size: Int): Array<MenuItem?> {
            return arrayOfNulls(size)
        }
    }
}
