/*
 * Search result from the organization tree, flattened into one record whose type code chooses
 * which id, name and avatar fields represent it: 2 uses the team fields, 3 the department fields,
 * 31 the role fields, and 0 the user fields. Any other code yields null from all three.
 */
package com.hp.common.model.entity

data class OrgSearchNode(
    var teamId: Long? = null,
    var teamName: String? = "",

    var deptId: Long? = null,
    var deptName: String? = "",

    val userId: Long = 0,
    val username: String? = "",

    var roleId: Long? = null,
    var roleName: String? = "",
    val account: String? = "",
    val profile: String? = "",
    val logo: String? = "",

    val type: Int = 0,
) {

    /**
     * Department nodes (type 3) fall through to else, so they get no avatar.
     */
    fun getAvatar(): String? {
        return when (type) {
            2 -> logo
            31 -> null//职位logo不显示
            0 -> profile
            else -> null
        }
    }

    val nodeId: Long?
        get() {
            return when (type) {
                2 -> teamId
                3 -> deptId
                31 -> roleId
                // userId is non-null and defaults to 0, so a user node always reports an id,
                // possibly 0.
                0 -> userId
                else -> null
            }
        }

    val nodeName: String?
        get() {
            return when (type) {
                2 -> teamName
                3 -> deptName
                31 -> roleName
                0 -> username
                else -> null
            }
        }
}
