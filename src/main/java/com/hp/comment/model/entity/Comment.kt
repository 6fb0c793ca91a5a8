/*
 * Comment data model that can travel through an Android Parcel or through Java serialization. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them, and CREATOR
 * routes Android's unparcelling to that constructor, which rebuilds nested childComments
 * recursively.
 */
package com.hp.comment.model.entity

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class Comment(
    var id: Long? = 0,
    var userId: Long? = 0,
    var profile: String?,
    var userAccount: String? = "",
    var username: String? = "",
    var content: String? = "",
    var createTime: String? = "",
    var parentId: Long? = 0,
    var rootId: Long? = 0,
    var childComments: List<Comment>? = listOf()
) : Parcelable, Serializable {
    /**
     * These body properties are outside both writeToParcel and the Parcel constructor, so a
     * comment rebuilt from a Parcel holds their initial values.
     */
    var toUserId: Long? = null
    var toUserName: String? = null
    var commentType: Int = 0
    var commentTypeId: Long? = null

    /**
     * Nullable Longs come back through readValue, so a null id stays null rather than becoming 0.
     * Children are read into a fresh ArrayList, each restored as a Comment through this same path.
     */
    constructor(source: Parcel) : this(
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readValue(Long::class.java.classLoader) as Long?,
        ArrayList<Comment>().apply { source.readList(this as List<Comment?>, Comment::class.java.classLoader) }
    ) {
    }

    /**
     * Keep this order in step with the Parcel constructor; adding a field means writing and
     * reading it at the same position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(id)
        dest.writeValue(userId)
        dest.writeString(profile)
        dest.writeString(userAccount)
        dest.writeString(username)
        dest.writeString(content)
        dest.writeString(createTime)
        dest.writeValue(parentId)
        dest.writeValue(rootId)
        dest.writeList(childComments)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Comment> = object : Parcelable.Creator<Comment> {
            override fun createFromParcel(source: Parcel): Comment {
                return Comment(source)
            }

            override fun newArray(size: Int): Array<Comment?> {
                return arrayOfNulls(size)
            }
        }
    }
}
