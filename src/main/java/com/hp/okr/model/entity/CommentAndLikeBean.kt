/*
 * Holds the unread count, the total count, a flag for new comments or replies, and a list of
 * users. The setters are private, so code outside the class can only read these values. Equality
 * and hashing cover all four properties.
 */
package com.hp.okr.model.entity

class CommentAndLikeBean {
    var unReadNum: Int = 0
        private set
    var totalNum: Int = 0
        private set
    var haveUnCommentMsgAndReplay: Boolean = false
        private set
    var userInfos: ArrayList<UserInfos> = arrayListOf()
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommentAndLikeBean) return false

        if (unReadNum != other.unReadNum) return false
        if (totalNum != other.totalNum) return false
        if (haveUnCommentMsgAndReplay != other.haveUnCommentMsgAndReplay) return false
        // ArrayList equality compares element by element, so the order of userInfos matters.
        return userInfos == other.userInfos
    }

    /**
     * For example, with unReadNum 2, totalNum 5, the flag true and an empty list (hash 1): 2, then
     * 2*31+5=67, then 67*31+1=2078, then 2078*31+1=64419.
     */
    override fun hashCode(): Int {
        var result = unReadNum
        result = 31 * result + totalNum
        result = 31 * result + (if (haveUnCommentMsgAndReplay) 1 else 0)
        result = 31 * result + userInfos.hashCode()
        return result
    }

    override fun toString(): String {
        return "CommentAndLikeBean(unReadNum=$unReadNum, totalNum=$totalNum, haveUnCommentMsgAndReplay=$haveUnCommentMsgAndReplay, userInfos=$userInfos)"
    }


}
