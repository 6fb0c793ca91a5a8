/*
 * Holds one entry of a like list. Only seven properties can be read from outside. contentInfo is
 * the only var, so it can be set after construction. As a data class, every constructor property,
 * private ones included, takes part in equals, hashCode and copy.
 */
package com.hp.goalgo.model.entity

data class LikeListBean2(
    private val id: Long,
    private val flag: String?,
    private val pageNo: Int,
    private val pageSize: Int,
    private val userId: Long,
    val userName: String?,
    val userProfile: String?,
    private val belongId: String?,
    private val belongName: String?,
    private val belongProfile: String?,
    private val likedUserId: Long,
    private val bePraisedUserName: String?,
    private val bePraisedUserProfile: String?,
    val typeId: Long,
    val content: String?,
    var contentInfo: String?,
    private val targetTypeTitle: String?,
    val targetType: Int,
    private val readState: Int,
    private val typeTime: String?,
    val thumbsUpTime: String?,

    private val ascriptionType: Int
) {
    /**
     * Prints every field, private ones included, under the label LikeListBean. The generated
     * data-class version would instead use the class's own name, LikeListBean2.
     */
    override fun toString(): String =
        "LikeListBean(id=$id, flag=$flag, pageNo=$pageNo, pageSize=$pageSize, userId=$userId, " +
            "userName=$userName, userProfile=$userProfile, belongId=$belongId, belongName=$belongName, " +
            "belongProfile=$belongProfile, likedUserId=$likedUserId, bePraisedUserName=$bePraisedUserName, " +
            "bePraisedUserProfile=$bePraisedUserProfile, typeId=$typeId, content=$content, " +
            "contentInfo=$contentInfo, targetTypeTitle=$targetTypeTitle, targetType=$targetType, " +
            "readState=$readState, typeTime=$typeTime, thumbsUpTime=$thumbsUpTime, " +
            "ascriptionType=$ascriptionType)"
}
