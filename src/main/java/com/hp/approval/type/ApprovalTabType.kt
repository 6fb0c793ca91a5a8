/*
 * Maps approval list tabs to integer codes, which do not follow declaration order, and finds a tab
 * from its code.
 */
package com.hp.approval.type

enum class ApprovalTabType constructor(val tabType: Int) {

    TYPE_WAIT(0),

    TYPE_WAIT_START(7),

    TYPE_NOTIFY_ME(2),

    TYPE_MINE(1),

    TYPE_APPROVED(3);

    companion object {

        fun matchesTabType(tabEnum: ApprovalTabType, tabType: Int): Boolean {
            return tabEnum.tabType == tabType
        }

        /**
         * Scans every value and returns null when no tab has the code, so 7 gives TYPE_WAIT_START
         * and 4 gives null.
         */
        fun fromTabType(tabType: Int): ApprovalTabType? {
            for (item in values()) {
                if (item.tabType == tabType) {
                    return item
                }
            }
            return null
        }

    }
}
