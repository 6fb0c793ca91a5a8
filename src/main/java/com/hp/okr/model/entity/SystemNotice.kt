/*
 * Holds one system notice: its owner (id, belongId, belongType, belongName), its kind (noticeType,
 * noticeTypeId, noticeTypeCode), its content, creation time, flag, the ids of the users involved,
 * and a status. Equality and hashing cover all twelve constructor values, including the private
 * ones, so two notices match only when every field matches. The nullable fields default to 0,
 * empty text or null. Only status is non-null.
 */
package com.hp.okr.model.entity

class SystemNotice(private val id: Long? = 0, private val belongId: Long? = 0, private val belongType: String? = "",
 val belongName: String? = "", val noticeType: String? = "", val noticeTypeId: Long? = 0,
 private val noticeTypeCode: Int? = 0, val content: String? = "", val createTime: String? = "",
 private val flag: Int? = 0, val joinAndSubjectUsers: List<Long>? = null, val status: Int = 0 ) {

    /**
     * Compares the twelve fields in declaration order and stops at the first difference. A null
     * field equals only null, and non-null fields compare with ==.
     */
    override fun equals(other: Any?): Boolean {
        var r = false
        if (this === other){
            r = true
        }else if (other is SystemNotice) {
            val r1 = other
            if (if (id == null) r1.id == null else id == r1.id) {
                if (if (belongId == null) r1.belongId == null else belongId == r1.belongId) {
                    if (if (belongType == null) r1.belongType == null else belongType == r1.belongType) {
                        if (if (belongName == null) r1.belongName == null else belongName == r1.belongName) {
                            if (if (noticeType == null) r1.noticeType == null else noticeType == r1.noticeType) {
                                if (if (noticeTypeId == null) r1.noticeTypeId == null else noticeTypeId == r1.noticeTypeId) {
                                    if (if (noticeTypeCode == null) r1.noticeTypeCode == null else noticeTypeCode == r1.noticeTypeCode) {
                                        if (if (content == null) r1.content == null else content == r1.content) {
                                            if (if (createTime == null) r1.createTime == null else createTime == r1.createTime) {
                                                if (if (flag == null) r1.flag == null else flag == r1.flag) {
                                                    // The user-id lists compare element by element, so
                                                    // the same ids in a different order make the notices
                                                    // unequal.
                                                    if (if (joinAndSubjectUsers == null) r1.joinAndSubjectUsers == null else joinAndSubjectUsers == r1.joinAndSubjectUsers) {
                                                        r = status == r1.status
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return r
    }

    /**
     * Follows the same field order as equals. Each step multiplies by 31 and adds the next field's
     * hash, or 0 for null.
     */
    override fun hashCode(): Int {
        val result = if (id != null) id.hashCode() else 0
        val result1 = result * 31 + if (belongId != null) belongId.hashCode() else 0
        val result2 = result1 * 31 + if (belongType != null) belongType.hashCode() else 0
        val result3 = result2 * 31 + if (belongName != null) belongName.hashCode() else 0
        val result4 = result3 * 31 + if (noticeType != null) noticeType.hashCode() else 0
        val result5 = result4 * 31 + if (noticeTypeId != null) noticeTypeId.hashCode() else 0
        val result6 = result5 * 31 + if (noticeTypeCode != null) noticeTypeCode.hashCode() else 0
        val result7 = result6 * 31 + if (content != null) content.hashCode() else 0
        val result8 = result7 * 31 + if (createTime != null) createTime.hashCode() else 0
        val result9 = result8 * 31 + if (flag != null) flag.hashCode() else 0
        val result10 = result9 * 31 + if (joinAndSubjectUsers != null) joinAndSubjectUsers.hashCode() else 0
        // status is added as a plain Int. For example, a notice whose other eleven fields are all
        // null hashes to its status, so status 3 gives 3.
        return result10 * 31 + status
    }

    override fun toString(): String {
        return "SystemNotice(id=$id, belongId=$belongId, belongType=$belongType, belongName=$belongName, noticeType=$noticeType, noticeTypeId=$noticeTypeId, noticeTypeCode=$noticeTypeCode, content=$content, createTime=$createTime, flag=$flag, joinAndSubjectUsers=$joinAndSubjectUsers, status=$status)"
    }
}
