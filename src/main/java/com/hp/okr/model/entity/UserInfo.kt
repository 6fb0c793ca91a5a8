/*
 * Holds a user record that Gson fills from JSON, that Android passes between components through
 * the Parcel constructor and writeToParcel, and that a selectable-item adapter lists. Several
 * getters derive values on read: a null phone number reads as empty, joinDate is shown as a
 * yyyy/MM/dd date when it holds epoch milliseconds, and imAccount is built from account. The
 * data-class primary constructor takes only account, so equals, hashCode and copy consider account
 * alone.
 */
package com.hp.okr.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.hp.common.util2.DateFormatter
import com.hp.core.util.isEmail
import com.hp.core.util.isPhone
import com.hp.core.widget.adapter.entity.SelectableItem
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 用户实体
 * 接口返回值中，可能有这几种字段命名方式：id，userId；userName，username。
 * 目前在这里的实现是保留id和userName字段名称，代码中，添加其他字段名称使用属性来实现
 */
data class UserInfo(var account: String) : SelectableItem, Parcelable, Serializable {

    /**
     * JSON may name this either "id" or "userId"; both land here.
     */
    @SerializedName("id", alternate = ["userId"])
    var id: Long = 0
    @SerializedName("userName", alternate = ["username"])
    var userName: String? = null
    var password: String? = null
    var phoneNumber: String? = null
        get() = field ?: ""
    var status = 0
    var email: String? = null
    var joinDate: String? = null
        get() = try {
            // Treats the stored text as epoch milliseconds; a null or non-numeric value throws,
            // and the raw field, possibly null, is returned instead.
            DateFormatter.formatDate(Date(field!!.toLong()), SimpleDateFormat("yyyy/MM/dd", Locale.CHINA))
        } catch (e: Exception) {
            field
        }
    var registerType = 0
    var sex = 0
    var profile: String? = null
    @SerializedName("state")
    var registerState = 0  // 注册或入驻状态
    var isWeChatLogin = false   // 是否是微信登录
    var hasWeChat: String? = null
    @SerializedName("teamUserInfoId")
    var teamUserId = 0L
    var roleId: Long? = null
    var roleName: String? = null

    /**
     * Every user reports item type 2 through the SelectableItem contract.
     */
    override fun getItemType(): Int = 2

    val sexString: String
        get() = if (sex == 1) "女" else "男"

    /**
     * Reads must follow writeToParcel's order exactly. password, isWeChatLogin and hasWeChat are
     * not parcelled and come back as defaults.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: ""
    ) {
        id = source.readLong()
        userName = source.readString()
        phoneNumber = source.readString()
        status = source.readInt()
        email = source.readString()
        joinDate = source.readString()
        registerType = source.readInt()
        sex = source.readInt()
        profile = source.readString()
        registerState = source.readInt()
        teamUserId = source.readLong()
        // readValue pairs with writeValue so a null roleId survives the round trip.
        roleId = source.readValue(Long::class.java.classLoader) as Long?
        roleName = source.readString()
    }

    constructor(account: String, id: Long, userName: String?) : this(account) {
        this.id = id
        this.userName = userName
    }

    override fun describeContents() = 0

    /**
     * Writes go through the getters, so a null phoneNumber is parcelled as an empty string and a
     * millisecond joinDate is parcelled already formatted; after the round trip the joinDate
     * getter fails to parse that text and returns it unchanged.
     */
    override fun writeToParcel(dest: Parcel, i: Int) {
        dest.writeString(account)
        dest.writeLong(id)
        dest.writeString(userName)
        dest.writeString(phoneNumber)
        dest.writeInt(status)
        dest.writeString(email)
        dest.writeString(joinDate)
        dest.writeInt(registerType)
        dest.writeInt(sex)
        dest.writeString(profile)
        dest.writeInt(registerState)
        dest.writeLong(teamUserId)
        dest.writeValue(roleId)
        dest.writeString(roleName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserInfo> = object : Parcelable.Creator<UserInfo> {
            override fun createFromParcel(source: Parcel): UserInfo {
                return UserInfo(source)
            }

            override fun newArray(size: Int): Array<UserInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    val imAccount: String?
        get() = when {
            // 邮箱账号去掉 @ 后作为 IM 账号
            account.isEmail() -> {
                val index = account.indexOf("@")
                account.removeRange(index, index + 1)
            }
            account.isPhone() -> account
            else -> null
        }
}
