/*
 * Fills an inflated approval header from an ApprovalDetail: the applicant's avatar and name, a
 * team and role line, a serial number, and a title with a coloured status tag. setApprovalDetail
 * is the only public entry point. It calls the private binders in a fixed order, and each binder
 * looks up its own child view by id. Blank data hides the matching views instead of showing empty
 * text.
 */
package com.hp.approval.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.approval.R
import com.hp.approval.model.entity.ApprovalDetail
import com.hp.approval.model.entity.RoleItem
import com.hp.approval.picker.buildApprovalTitle
import com.hp.common.util.loadUserInfoText
import com.hp.common.util.setTextAndTag
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.widget.TextImageView

class ApprovalDetailTitleView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) :
    LinearLayoutCompat(context, attributeSet) {

    init {
        // Attaches the layout to this view, so every later findViewById call can find its child;
        // binding needs this to have run first.
        inflate(R.layout.approval_detail_title, this, true)
    }

    private fun setSerialNumber(serialNumber: String?) {
        val tvSerialNumberView = findViewById<AppCompatTextView>(R.id.tvSerialNumber)
        // Null, empty or whitespace-only serial numbers hide the row.
        if (serialNumber == null || serialNumber.isBlank()) {
            tvSerialNumberView.hide()
        } else {
            val serialNumberStr = context.getString(R.string.approval_serial_number)
            // Substitutes the serial into the resource string with String.format.
            tvSerialNumberView.text = serialNumberStr.format(serialNumber)
        }
    }

    /**
     * Maps the state code to a tag string id, a text colour and a background colour, then passes
     * them to setTextAndTag. For example, state 2 gives approval_refuse drawn in F44336 on FFCDD2.
     */
    private fun bindState(approvalName: String?, state: Int?, canDealLater: Boolean) {
        val bg: Int
        val textColor: Int
        val stateStrId: Int?
        // State codes: 10 / 0 pending, 1 passed, 2 refused, 3 withdrawn, 4 rolled back
        when (state) {
            10, 0 -> {
                // Both 10 and 0 share the pending colours, and canDealLater only chooses which of
                // the two tag strings is shown.
                stateStrId = if (canDealLater) {
                    R.string.approval_in_approval
                } else {
                    R.string.approval_deal_later
                }
                textColor = R.color.color_FFC107
                bg = R.color.color_FFECB3
            }
            1 -> {
                stateStrId = R.string.approval_adoption
                textColor = R.color.color_4caf50
                bg = R.color.color_C8E6C9
            }
            2 -> {
                stateStrId = R.string.approval_refuse
                textColor = R.color.color_F44336
                bg = R.color.color_FFCDD2
            }
            3 -> {
                stateStrId = R.string.approval_withdraw
                textColor = R.color.color_ea4335
                bg = R.color.color_fad1ce
            }
            4 -> {
                textColor = R.color.color_F44336
                bg = R.color.color_FFCDD2
                stateStrId = R.string.approval_already_rollback
            }
            else -> {
                // A null or unrecognised state gets no tag text and the neutral grey colours.
                textColor = R.color.color_212121
                bg = R.color.color_e6e6e6
                stateStrId = null
            }
        }
        val statusName = if (stateStrId == null) {
            null
        } else {
            context.getString(stateStrId)
        }

        val tvApprovalName = findViewById<StaticTextView>(R.id.tvApprovalName)
        // A null title becomes empty text here; 12f is passed as the tag's size argument.
        tvApprovalName.setTextAndTag(
            approvalName.orEmpty(),
            statusName,
            textColor,
            bg,
            12f
        )
    }

    /**
     * Joins each role as "team - role", or as whichever part is not blank. For example, roles (A,
     * B) and (null, C) with teamName "T" give "T A - B , C".
     */
    private fun bindDeptRole(teamName: String?, roleList: List<RoleItem>?) {
        val deptName = if (roleList == null) {
            ""
        } else {
            // Entries whose chosen part is null are dropped, but a blank non-null value is still
            // joined.
            roleList.mapNotNull { roleItem ->
                val role = if (roleItem.roleName.isNullOrBlank()) {
                    roleItem.teamName
                } else if (roleItem.teamName.isNullOrBlank()) {
                    roleItem.roleName
                } else {
                    "${roleItem.teamName} - ${roleItem.roleName}"
                }
                role
            }.joinToString(" , ")
        }
        val tvDeptRoleInfo = findViewById<AppCompatTextView>(R.id.tvDeptRoleInfo)
        // With a null roleList and a non-null teamName, the result keeps a trailing space, as in
        // "T ".
        tvDeptRoleInfo.text = if (teamName == null) deptName else "$teamName $deptName"
    }

    private fun bindUser(avatar: String?, name: String?) {
        if (name == null || name.isBlank()) {
            val ivUser = findViewById<TextImageView>(R.id.ivUser)
            ivUser.hide()
            val tvUserName = findViewById<AppCompatTextView>(R.id.tvUserName)
            tvUserName.hide()
        } else {
            val ivUser = findViewById<TextImageView>(R.id.ivUser)
            // Passes the avatar with the first two characters of the name, so "Alice" gives "Al".
            ivUser.loadUserInfoText(avatar, name.take(2))
            val tvUserName = findViewById<AppCompatTextView>(R.id.tvUserName)
            tvUserName.text = name
        }
    }

    fun setApprovalDetail(detail: ApprovalDetail) {
        bindUser(detail.profile, detail.userName)
        bindDeptRole(detail.teamName, detail.roleList)
        setSerialNumber(detail.serialNumber)
        // A null title skips buildApprovalTitle and leaves approvalName null.
        val approvalName = detail.title?.buildApprovalTitle(context, detail.userName, detail.custom)
        bindState(approvalName, detail.state, detail.canDealLater)
    }

}
