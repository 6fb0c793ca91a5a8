/*
 * Describes one text row, and its type is both the adapter item type and the key that picks the
 * binder in GoRowViewActivity. writeToParcel and the Parcel constructor handle the eight fields in
 * the same order, with the arrow flag stored as 1 or 0. equals and hashCode cover all eight
 * fields, including the mutable value, hintValue and isShowArrow. Changing one of those therefore
 * changes the hash of an item already stored in a hash set or map.
 */
package com.hp.common.ui.base.list

import android.os.Parcel
import android.os.Parcelable
import com.hp.core.widget.adapter.entity.SelectableItem

class TextItemBean(
    val type: Int,
    val itemId: Int,
    val title: String,
    var value: String? = null,
    var hintValue: String? = "",
    val marginTop: Int = 0,
    val valueMaxLength: Int = -1,
    var isShowArrow: Boolean = true,
) : SelectableItem,
    Parcelable {
    /**
     * Reads must stay in writeToParcel's order. A null title read back becomes an empty string.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        source.readString() ?: "",
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        1 == source.readInt()
    )

    override fun getItemType(): Int = type

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(type)
        writeInt(itemId)
        writeString(title)
        writeString(value)
        writeString(hintValue)
        writeInt(marginTop)
        writeInt(valueMaxLength)
        writeInt((if (isShowArrow) 1 else 0))
    }

    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<TextItemBean> = object : Parcelable.Creator<TextItemBean> {
            override fun createFromParcel(source: Parcel): TextItemBean = TextItemBean(source)
            override fun newArray(size: Int): Array<TextItemBean?> = arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return (other is TextItemBean && type == other.type &&
                itemId == other.itemId && title == other.title &&
                value == other.value && hintValue == other.hintValue &&
                marginTop == other.marginTop && valueMaxLength == other.valueMaxLength &&
                isShowArrow == other.isShowArrow)
    }

    override fun hashCode(): Int {
        var result = type
        result = 31 * result + itemId
        result = 31 * result + title.hashCode()
        // A null value or hintValue adds 0 to the hash. This matches equals, where two nulls count
        // as equal.
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (hintValue?.hashCode() ?: 0)
        result = 31 * result + marginTop
        result = 31 * result + valueMaxLength
        result = 31 * result + if (isShowArrow) 1 else 0
        return result
    }

    override fun toString(): String {
        return "TextItemBean(type=$type, itemId=$itemId, title=$title, value=$value, hintValue=$hintValue, marginTop=$marginTop, valueMaxLength=$valueMaxLength, showArrow=$isShowArrow)"
    }
}
