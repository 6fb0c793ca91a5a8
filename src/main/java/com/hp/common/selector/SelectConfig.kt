/*
 * Holds the options for a selection screen of members, departments or roles as one Serializable
 * object, assembled through the nested Builder. The Builder creates a SelectConfig from orgType,
 * each setter writes its field and returns the builder for chaining, and build hands back that
 * same instance. setSelection is the only setter that derives other fields: it overwrites
 * showCondition and searchCondition, so setSearchSelection must come after it to take effect.
 */
package com.hp.common.selector

import com.hp.common.model.entity.BusinessSystemParams
import com.hp.common.model.entity.InviteOrganizationUser
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.PostModel
import java.io.Serializable

class SelectConfig(var orgType: Int) : Serializable {
    var orgId: Long? = null
    var orgIds: List<Long>? = null
    var deptId: Long? = null
    var title: String? = null
    var cancellableSingleCheck: Boolean = false
    var cancelSearch: Boolean = false
    /**
     * showCondition uses CONDITION_* values and searchCondition uses CONDITION_SEARCH_*; the
     * schemes differ, e.g. 0 means personal for show but mix for search.
     */
    var showCondition: Int = CONDITION_PERSONAL
    var searchCondition: Int = CONDITION_SEARCH_PERSONAL
    var isMulti: Boolean = false
    var needRole: Boolean = false
    var needMyself: Boolean = false
    var mustSelect: Boolean = false
    /**
     * The defaults of selection, showCondition and searchCondition all describe a personal pick,
     * so a config built without setSelection is still consistent.
     */
    var selection: String = SELECT_PERSONAL
    var checkedMembers: List<OrganizationMember>? = null//已选组织成员
    /**
     * Ids listed here are presumably shown checked but cannot be toggled; nothing in this class
     * enforces that.
     */
    var uncheckableCheckedMemberIds: List<Long>? = null//不可选组织成员
    var checkableNoDeptMember: Boolean = false

    /**
     * Takes one of the RETURN_OBJ_TYPY_* values; defaults to returning OrganizationMember objects.
     */
    var returnObjType: Int = RETURN_OBJ_TYPY_OrganizationMember
    var showListIds: List<Long>? = null
    var mainPostModel: PostModel? = null
    var inOrgUserList: List<InviteOrganizationUser>? = null
    var businessSystemParams: BusinessSystemParams? = null
    /**
     * Takes one of the PERMISSION_* values; PERMISSION_NONE is -1, outside the 0 to 3 range of the
     * others.
     */
    var permissionType = PERMISSION_MANAGER

    companion object {
        const val SELECT_PERSONAL: String = "SELECT_PERSONAL"
        const val SELECT_PERSONAL_MULTI_TEAM = "SELECT_PERSONAL_MULTI_TEAM"
        const val SELECT_DEPARTMENT: String = "SELECT_DEPARTMENT"
        const val SELECT_ROLE: String = "SELECT_ROLE"
        const val SELECT_MIX = "SELECT_MIX"
        const val SELECT_SHARE = "SELECT_SHARE"

        /**
         * ORG_TYPE_* values are what the constructor's orgType expects; the class only stores it.
         */
        const val ORG_TYPE_PERSON = 0
        const val ORG_TYPE_TEAM = 1
        const val ORG_TYPE_COMPANY = 2

        const val CONDITION_PERSONAL = 0
        const val CONDITION_ORGANIZATION = 1
        const val CONDITION_DEPARTMENT = 2
        const val CONDITION_ROLE = 3

        const val CONDITION_SEARCH_MIX = 0
        const val CONDITION_SEARCH_ORGANIZATION = 1
        const val CONDITION_SEARCH_DEPARTMENT = 2
        const val CONDITION_SEARCH_ROLE = 3
        const val CONDITION_SEARCH_PERSONAL = 4

        const val RETURN_OBJ_TYPY_OrganizationMember = 0
        const val RETURN_OBJ_TYPY_TeamNode = 1
        const val RETURN_OBJ_TYPY_TeamCombineData = 2

        const val PERMISSION_MANAGER = 0
        const val PERMISSION_TASK_MANAGE = 1
        const val PERMISSION_FOLLOW_MEMBER = 2
        const val PERMISSION_CONTACTS = 3
        const val PERMISSION_NONE = -1
    }

    /**
     * Flag methods such as multi() or mustSelect() only set true; there is no builder call that
     * turns a flag back off.
     */
    class Builder(orgType: Int) : Serializable {
        /**
         * Created once per builder and returned as-is by build, so further builder calls after
         * build still change the returned config.
         */
        val config: SelectConfig = SelectConfig(orgType)

        /**
         * Sets only searchCondition; a later setSelection call replaces it.
         */
        fun setSearchSelection(searchSelection: Int): Builder {
            config.searchCondition = searchSelection
            return this
        }

        fun setDeptId(deptId: Long?): Builder {
            config.deptId = deptId
            return this
        }

        fun setOrgIds(orgIds: List<Long>?): Builder {
            config.orgIds = orgIds
            return this
        }

        fun cancelSearch(): Builder {
            config.cancelSearch = true
            return this
        }

        fun needRole(): Builder {
            config.needRole = true
            return this
        }

        fun needMyself(): Builder {
            config.needMyself = true
            return this
        }

        fun multi(): Builder {
            config.isMulti = true
            return this
        }

        fun checkableNoDeptMember(): Builder {
            config.checkableNoDeptMember = true
            return this
        }

        fun setTitle(title: String): Builder {
            config.title = title
            return this
        }

        fun cancellableSingleCheck(): Builder {
            config.cancellableSingleCheck = true
            return this
        }

        fun setOrgId(orgId: Long?): Builder {
            config.orgId = orgId
            return this
        }

        /**
         * Example: SELECT_ROLE gives show 3 and search 3; SELECT_MIX gives show 0 (personal) and
         * search 0 (mix). SELECT_PERSONAL_MULTI_TEAM, SELECT_SHARE and any unknown string fall to
         * the else branches, giving show 0 and search 4.
         */
        fun setSelection(selection: String): Builder {
            config.selection = selection

            config.showCondition = when (selection) {
                SELECT_ROLE -> {
                    CONDITION_ROLE
                }
                SELECT_DEPARTMENT -> {
                    CONDITION_DEPARTMENT
                }
                else -> {
                    CONDITION_PERSONAL
                }
            }

            config.searchCondition = when (selection) {
                SELECT_ROLE -> {
                    CONDITION_SEARCH_ROLE
                }
                SELECT_DEPARTMENT -> {
                    CONDITION_SEARCH_DEPARTMENT
                }
                SELECT_MIX -> {
                    CONDITION_SEARCH_MIX
                }
                else -> {
                    CONDITION_SEARCH_PERSONAL
                }
            }
            return this
        }

        /**
         * A null argument becomes an empty list, so checkedMembers is non-null after this call,
         * unlike setUncheckableCheckedMemberIds, which stores null as given.
         */
        fun setSelectedMember(checkedMember: List<OrganizationMember>?): Builder {
            config.checkedMembers = checkedMember ?: listOf()
            return this
        }

        fun setUncheckableCheckedMemberIds(uncheckableCheckedMemberIds: List<Long>?): Builder {
            config.uncheckableCheckedMemberIds = uncheckableCheckedMemberIds
            return this
        }

        fun mustSelect(): Builder {
            config.mustSelect = true
            return this
        }

        fun setReturnObjType(returnObjType: Int): Builder {
            config.returnObjType = returnObjType
            return this
        }

        fun setPermissionType(permissionType: Int): Builder {
            config.permissionType = permissionType
            return this
        }

        fun setInOrgUserList(inOrgUserList: List<InviteOrganizationUser>?): Builder {
            config.inOrgUserList = inOrgUserList
            return this
        }

        fun setBusinessSystemParams(businessSystemParams: BusinessSystemParams?): Builder {
            config.businessSystemParams = businessSystemParams
            return this
        }

        fun build(): SelectConfig {
            return config
        }

    }
}
