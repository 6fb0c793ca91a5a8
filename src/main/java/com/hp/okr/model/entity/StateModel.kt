/*
 * Holds 24 nullable values for one state entry, and every field starts as null. Seven fields are
 * private with no accessor. The other seventeen can be read from outside, but their setters are
 * private, and nothing in the class assigns them. equals, hashCode and toString all walk the same
 * full set of fields, so two instances compare by value.
 */
package com.hp.okr.model.entity

class StateModel {
    var status: Int? = null
        private set
     var title: String? = null
        private set
     var time: String? = null
        private set
     var typeName: String? = null
        private set
     var content: String? = null
        private set
     var userName: String? = null
        private set
    /**
     * endTime, userId, type, teamId, groupName, roomName and teamName have no getter. They are
     * visible only through equals, hashCode and toString.
     */
    private var endTime: String? = null
    var profile: String? = null
        private set
     var identity: Int? = null
        private set
     var source: String? = null
        private set
     var noticeTypeId: Long? = null
        private set
    private var userId: Long? = null
    private  var type: String? = null
    var spareId: Long? = null
        private set
    private var teamId: Long? = null
     var taskKey: String? = null
        private set
    private var groupName: String? = null
    /**
     * isAccept is an Int?, not a Boolean. null and 0 both add 0 to hashCode, but equals treats
     * them as different.
     */
    var isAccept: Int? = null
        private set
    private var roomName: String? = null
    private var teamName: String? = null
    var receiveUserAccount: String? = null
        private set
    var reportUserId: Long? = null
        private set
     var taskId: Long? = null
        private set
    var address: String? = null
        private set

    /**
     * Every one of the 24 fields takes part, private ones included. Each check treats two nulls as
     * equal and null against a value as unequal.
     */
    override fun equals(p: Any?): Boolean {
        // r stays false when p is null or not a StateModel.
        var r = false
        if (this === p) {
            r = true
        } else if (p is StateModel) {
            // StateModel is final, so p must be a StateModel to get here, never null or a
            // subclass. t is that same object, smart-cast for the field reads.
            val t = p
            // Adding a field here means adding it to hashCode too. Otherwise equal objects could
            // hash differently.
            if ((if (status != null) status == t.status else t.status == null) &&
                (if (title != null) title == t.title else t.title == null) &&
                (if (time != null) time == t.time else t.time == null) &&
                (if (typeName != null) typeName == t.typeName else t.typeName == null) &&
                (if (content != null) content == t.content else t.content == null) &&
                (if (endTime != null) endTime == t.endTime else t.endTime == null) &&
                (if (profile != null) profile == t.profile else t.profile == null) &&
                (if (identity != null) identity == t.identity else t.identity == null) &&
                (if (source != null) source == t.source else t.source == null) &&
                (if (noticeTypeId != null) noticeTypeId == t.noticeTypeId else t.noticeTypeId == null) &&
                (if (userId != null) userId == t.userId else t.userId == null) &&
                (if (userName != null) userName == t.userName else t.userName == null) &&
                (if (type != null) type == t.type else t.type == null) &&
                (if (spareId != null) spareId == t.spareId else t.spareId == null) &&
                (if (teamId != null) teamId == t.teamId else t.teamId == null) &&
                (if (taskKey != null) taskKey == t.taskKey else t.taskKey == null) &&
                (if (roomName != null) roomName == t.roomName else t.roomName == null) &&
                (if (groupName != null) groupName == t.groupName else t.groupName == null) &&
                (if (isAccept != null) isAccept == t.isAccept else t.isAccept == null) &&
                (if (taskId != null) taskId == t.taskId else t.taskId == null) &&
                (if (teamName != null) teamName == t.teamName else t.teamName == null) &&
                (if (reportUserId != null) reportUserId == t.reportUserId else t.reportUserId == null) &&
                (if (address != null) address == t.address else t.address == null) &&
                if (receiveUserAccount != null) receiveUserAccount == t.receiveUserAccount else t.receiveUserAccount == null
            ) {
                // This is reached only when all 24 checks pass. && stops at the first mismatch, so
                // the fields after it are never compared.
                r = true
            }
        }
        // The result is true for the same reference, or for another instance whose fields all
        // match.
        return r
    }

    /**
     * This folds the same 24 fields that equals compares, each multiplied in by 31, with null
     * counted as 0. An object whose fields are all null hashes to 0.
     */
    override fun hashCode(): Int {
        // Starting from 0, leading null fields add nothing. If only receiveUserAccount is set, the
        // result is just that string's hashCode.
        var result = 0
        // The fields are mixed in the same order that equals checks them. Changing the order
        // changes every hash value, though equality stays the same.
        result = result * 31 + if (status != null) status.hashCode() else 0
        result = result * 31 + if (title != null) title.hashCode() else 0
        result = result * 31 + if (time != null) time.hashCode() else 0
        result = result * 31 + if (typeName != null) typeName.hashCode() else 0
        result = result * 31 + if (content != null) content.hashCode() else 0
        result = result * 31 + if (endTime != null) endTime.hashCode() else 0
        result = result * 31 + if (profile != null) profile.hashCode() else 0
        result = result * 31 + (if (identity != null) identity.hashCode() else 0)
        result = result * 31 + if (source != null) source.hashCode() else 0
        // A Long hash folds its high and low 32 bits together, so noticeTypeId 1 adds 1, just as
        // an Int 1 would.
        result = result * 31 + (if (noticeTypeId != null) noticeTypeId.hashCode() else 0)
        result = result * 31 + if (userId != null) userId.hashCode() else 0
        result = result * 31 + if (userName != null) userName.hashCode() else 0
        result = result * 31 + (if (type != null) type.hashCode() else 0)
        result = result * 31 + (if (spareId != null) spareId.hashCode() else 0)
        result = result * 31 + (if (teamId != null) teamId.hashCode() else 0)
        result = result * 31 + (if (taskKey != null) taskKey.hashCode() else 0)
        // roomName comes before groupName here, just as it does in equals.
        result = result * 31 + (if (roomName != null) roomName.hashCode() else 0)
        result = result * 31 + (if (groupName != null) groupName.hashCode() else 0)
        result = result * 31 + (if (isAccept != null) isAccept.hashCode() else 0)
        result = result * 31 + (if (taskId != null) taskId.hashCode() else 0)
        result = result * 31 + if (teamName != null) teamName.hashCode() else 0
        result = result * 31 + (if (reportUserId != null) reportUserId.hashCode() else 0)
        // If address "a" is the only non-null field, the total is 97 after this step, and the last
        // step turns it into 97 * 31 = 3007.
        result = result * 31 + if (address != null) address.hashCode() else 0
        // Int arithmetic wraps on overflow, so many set fields or long strings can give a negative
        // hash, and no error is raised.
        result = result * 31 + if (receiveUserAccount != null) receiveUserAccount.hashCode() else 0
        return result
    }

    /**
     * The output starts with "StateModel(" rather than the class name. It lists every field,
     * private ones included.
     */
    override fun toString(): String {
        // Fields print in the same order that equals checks them. An instance with all fields null
        // prints status=null and so on, through receiveUserAccount=null.
        return ("StateModel(status=" + status
                + ", title=" + title
                + ", time=" + time
                + ", typeName=" + typeName
                + ", content=" + content
                + ", endTime=" + endTime
                + ", profile=" + profile
                + ", identity=" + identity
                + ", source=" + source
                + ", noticeTypeId=" + noticeTypeId
                + ", userId=" + userId
                + ", userName=" + userName
                + ", type=" + type
                + ", spareId=" + spareId
                + ", teamId=" + teamId
                + ", taskKey=" + taskKey
                + ", roomName=" + roomName
                + ", groupName=" + groupName
                + ", isAccept=" + isAccept
                + ", taskId=" + taskId
                + ", teamName=" + teamName
                + ", reportUserId=" + reportUserId
                + ", address=" + address
                + ", receiveUserAccount=" + receiveUserAccount
                + ')'.toString())
    }
}
