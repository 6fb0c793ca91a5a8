/*
 * Maps each approval tab type's ordinal to a fixed number from 1 to 5, filled once when the class
 * loads, so callers can branch on those numbers.
 */
package com.hp.approval.ui.fragment;

import com.hp.approval.type.ApprovalTabType;

public final class ApprovalTypeSwitchMap {

    /**
     * Sized to the enum and indexed by ordinal; any constant not assigned below keeps the default
     * 0.
     */
    public static final int[] approvalTypeOrdinals = new int[ApprovalTabType.values().length];

    static {
        approvalTypeOrdinals[ApprovalTabType.TYPE_WAIT.ordinal()] = 1;
        approvalTypeOrdinals[ApprovalTabType.TYPE_MINE.ordinal()] = 2;
        approvalTypeOrdinals[ApprovalTabType.TYPE_WAIT_START.ordinal()] = 3;
        approvalTypeOrdinals[ApprovalTabType.TYPE_NOTIFY_ME.ordinal()] = 4;
        approvalTypeOrdinals[ApprovalTabType.TYPE_APPROVED.ordinal()] = 5;
    }
}
