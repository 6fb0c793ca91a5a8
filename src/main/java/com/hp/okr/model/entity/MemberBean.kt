/*
 * Describes a member that can be sorted alphabetically by the pinyin of its display name and sent
 * through a Parcel or Java serialization. The display name, its pinyin and an index letter are
 * worked out when the object is built, and compareTo uses them so that members indexed by a letter
 * come first. writeToParcel and MemberBeanCreator share one field order, with int presence flags
 * for the nullable Ints.
 */
package com.hp.okr.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.hp.common.util2.PinyinHelper
import java.io.Serializable

data class MemberBean(var id: Long = 0,
                      var username: String? = "",
                      var nickname: String? = null,
                      var status: Int? = 0,
                      var account: String = "",
                      var userOnline: Int? = 0,
                      var userType: Int? = 0,
                      var profile: String? = "") : Serializable, Comparable<MemberBean>, Parcelable {

    val name: String?
        get() = if (nickname.isNullOrEmpty()) username else nickname
    /**
     * Pinyin is taken once, at construction, from the name given to the constructor.
     */
    private val pinyin = PinyinHelper.getInstance().getPinyin(name).orEmpty()

    // upper-cased first pinyin letter, "#" when it is not A-Z
    var firstLetter: String = (if (pinyin.isNotEmpty()) pinyin.first().toUpperCase().toString() else "")
        .takeIf { it.matches(Regex("[A-Z]")) } ?: "#"

    /**
     * Members indexed A-Z sort before those under "#", and members in the same group compare by
     * pinyin ignoring case. For example, pinyin "li" gives "L" and sorts ahead of a name whose
     * pinyin starts with "1", which falls under "#".
     */
    override fun compareTo(other: MemberBean): Int = when {
        firstLetter != "#" && other.firstLetter == "#" -> {
            -1
        }
        firstLetter == "#" && other.firstLetter != "#" -> {
            1
        }
        else -> {
            pinyin.compareTo(other.pinyin, true)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(username)
        dest.writeString(nickname)
        // Nullable Ints are written as a 1 flag plus the value, or as a 0 flag alone.
        if (status != null) {
            dest.writeInt(1)
            dest.writeInt(status!!)
        } else {
            dest.writeInt(0)
        }

        dest.writeString(account)
        if (userOnline != null) {
            dest.writeInt(1)
            dest.writeInt(userOnline!!)
        } else {
            dest.writeInt(0)
        }

        if (userType != null) {
            dest.writeInt(1)
            dest.writeInt(userType!!)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(profile)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MemberBean> = MemberBeanCreator()
    }

    class MemberBeanCreator : Parcelable.Creator<MemberBean> {
        /**
         * Reads in writeToParcel's order. The !! fits because account is always written from a
         * non-null String, and pinyin and firstLetter are recomputed by the constructor rather
         * than read.
         */
        override fun createFromParcel(source: Parcel): MemberBean {
            return MemberBean(
                    source.readLong(),
                    source.readString(),
                    source.readString(),
                    if (source.readInt() != 0) {
                        source.readInt()
                    } else {
                        null
                    },
                    source.readString()!!,
                    if (source.readInt() != 0) {
                        source.readInt()
                    } else {
                        null
                    },
                    if (source.readInt() != 0) {
                        source.readInt()
                    } else {
                        null
                    },
                    source.readString())
        }

        override fun newArray(size: Int): Array<MemberBean?> {
            return arrayOfNulls(size)
        }
    }
}
