/*
 * Holds fourteen lookup tables, each an int array indexed by MessageType ordinal and sized to the
 * whole enum, filled once by the static initializer when the class is first used. Each table gives
 * a subset of message types distinct positive numbers, and every other type keeps Java's default
 * of 0. A lookup with any MessageType constant therefore stays in bounds, and 0 marks a type the
 * table does not cover. The same type carries different numbers in different tables, so a value
 * read from one table means nothing in another.
 */
package com.hp.goalgo.ui.main.message;

/**
 * 消息类型switch map
 */
public final class MessageTypeSwitchMap {

    /**
     * The length comes from values().length at class initialization, so a constant added to
     * MessageType gets a slot that reads 0 until a line below assigns it.
     */
    public static final int[] typeOrdinals1 = new int[MessageType.values().length];
    public static final int[] typeOrdinals2 = new int[MessageType.values().length];
    public static final int[] typeOrdinals3 = new int[MessageType.values().length];
    public static final int[] typeOrdinals4 = new int[MessageType.values().length];
    public static final int[] typeOrdinals5 = new int[MessageType.values().length];
    public static final int[] typeOrdinals6 = new int[MessageType.values().length];
    public static final int[] typeOrdinals7 = new int[MessageType.values().length];
    public static final int[] typeOrdinals8 = new int[MessageType.values().length];
    public static final int[] typeOrdinals9 = new int[MessageType.values().length];
    public static final int[] typeOrdinals10 = new int[MessageType.values().length];
    public static final int[] typeOrdinals11 = new int[MessageType.values().length];
    public static final int[] typeOrdinals12 = new int[MessageType.values().length];
    public static final int[] typeOrdinals13 = new int[MessageType.values().length];
    public static final int[] typeOrdinals14 = new int[MessageType.values().length];

    static {
        // Seven types numbered 1 to 7, with INVITE, PROJECT_INVITE and UNCONFIRMED_MEETING first
        // and the four approval types after them.
        typeOrdinals1[MessageType.INVITE.ordinal()] = 1;
        typeOrdinals1[MessageType.PROJECT_INVITE.ordinal()] = 2;
        typeOrdinals1[MessageType.UNCONFIRMED_MEETING.ordinal()] = 3;
        typeOrdinals1[MessageType.APPROVAL_SEND.ordinal()] = 4;
        typeOrdinals1[MessageType.TOUCH_APPROVAL.ordinal()] = 5;
        typeOrdinals1[MessageType.REJECT_APPROVAL.ordinal()] = 6;
        typeOrdinals1[MessageType.APPROVAL_URGE.ordinal()] = 7;


        // This is the widest table, numbering twenty-five types 1 to 25, and it puts the approval
        // group first, so APPROVAL_SEND reads 4 in typeOrdinals1 but 1 here.
        typeOrdinals2[MessageType.APPROVAL_SEND.ordinal()] = 1;
        typeOrdinals2[MessageType.TOUCH_APPROVAL.ordinal()] = 2;
        typeOrdinals2[MessageType.REJECT_APPROVAL.ordinal()] = 3;
        typeOrdinals2[MessageType.APPROVAL_URGE.ordinal()] = 4;

        typeOrdinals2[MessageType.INVITE.ordinal()] = 5;
        typeOrdinals2[MessageType.PROJECT_INVITE.ordinal()] = 6;
        typeOrdinals2[MessageType.UNCONFIRMED_MEETING.ordinal()] = 7;

        // From here each type takes the next number in line order; for example,
        // typeOrdinals2[TASK_TALK_AT_PUSH.ordinal()] reads 20.
        typeOrdinals2[MessageType.FORCE_REPORT_WAITING.ordinal()] = 8;
        typeOrdinals2[MessageType.FOLLOW_REQUEST.ordinal()] = 9;
        typeOrdinals2[MessageType.NOTICE.ordinal()] = 10;
        typeOrdinals2[MessageType.RULE.ordinal()] = 11;
        typeOrdinals2[MessageType.UNCONFIRMED_MEETING_CONCLUDE.ordinal()] = 12;
        typeOrdinals2[MessageType.UNCONFIRMED_MEETING_REMIND.ordinal()] = 13;
        typeOrdinals2[MessageType.UNCONFIRMED_MEETING_UPDATE.ordinal()] = 14;
        typeOrdinals2[MessageType.UNCONFIRMED_MEETING_CANCEL.ordinal()] = 15;
        typeOrdinals2[MessageType.CHAN_DAO_BUG.ordinal()] = 16;
        typeOrdinals2[MessageType.CHAN_DAO_TASK.ordinal()] = 17;
        typeOrdinals2[MessageType.CHAN_DAO_NEED.ordinal()] = 18;
        typeOrdinals2[MessageType.TASK_REPORT_AT_ME.ordinal()] = 19;
        typeOrdinals2[MessageType.TASK_TALK_AT_PUSH.ordinal()] = 20;
        typeOrdinals2[MessageType.APPROVAL_REMARKS_COMMENT_AT_ME.ordinal()] = 21;
        typeOrdinals2[MessageType.APPROVAL_REMARKS_AT_ME.ordinal()] = 22;
        typeOrdinals2[MessageType.CHECK_COMMENT_AT_ME.ordinal()] = 23;
        typeOrdinals2[MessageType.REMARKS_OPINION_COMMENT_AT_ME.ordinal()] = 24;
        typeOrdinals2[MessageType.REMARKS_OPINION_AT_ME.ordinal()] = 25;

        // Only TASK_SYNERGY is nonzero in this table, the same single entry that typeOrdinals9
        // holds.
        typeOrdinals3[MessageType.TASK_SYNERGY.ordinal()] = 1;

        // Eighteen types numbered 1 to 18. Unlike typeOrdinals2, this table has no entry for
        // UNCONFIRMED_MEETING_CANCEL or for any of the at-me comment types, so those read 0 here.
        typeOrdinals4[MessageType.FOLLOW_REQUEST.ordinal()] = 1;
        typeOrdinals4[MessageType.APPROVAL_URGE.ordinal()] = 2;
        typeOrdinals4[MessageType.INVITE.ordinal()] = 3;
        typeOrdinals4[MessageType.PROJECT_INVITE.ordinal()] = 4;
        typeOrdinals4[MessageType.FORCE_REPORT_WAITING.ordinal()] = 5;
        typeOrdinals4[MessageType.NOTICE.ordinal()] = 6;
        typeOrdinals4[MessageType.RULE.ordinal()] = 7;
        typeOrdinals4[MessageType.TASK_SYNERGY.ordinal()] = 8;
        typeOrdinals4[MessageType.UNCONFIRMED_MEETING.ordinal()] = 9;
        typeOrdinals4[MessageType.UNCONFIRMED_MEETING_CONCLUDE.ordinal()] = 10;
        typeOrdinals4[MessageType.UNCONFIRMED_MEETING_REMIND.ordinal()] = 11;
        typeOrdinals4[MessageType.UNCONFIRMED_MEETING_UPDATE.ordinal()] = 12;

        typeOrdinals4[MessageType.REJECT_APPROVAL.ordinal()] = 13;
        typeOrdinals4[MessageType.TOUCH_APPROVAL.ordinal()] = 14;
        typeOrdinals4[MessageType.APPROVAL_SEND.ordinal()] = 15;
        typeOrdinals4[MessageType.CHAN_DAO_BUG.ordinal()] = 16;
        typeOrdinals4[MessageType.CHAN_DAO_TASK.ordinal()] = 17;
        typeOrdinals4[MessageType.CHAN_DAO_NEED.ordinal()] = 18;


        // Seven mention types numbered 1 to 7; none of them appears in typeOrdinals4.
        typeOrdinals5[MessageType.REMARKS_OPINION_AT_ME.ordinal()] = 1;
        typeOrdinals5[MessageType.CHECK_COMMENT_AT_ME.ordinal()] = 2;
        typeOrdinals5[MessageType.REMARKS_OPINION_COMMENT_AT_ME.ordinal()] = 3;

        typeOrdinals5[MessageType.TASK_TALK_AT_PUSH.ordinal()] = 4;
        typeOrdinals5[MessageType.TASK_REPORT_AT_ME.ordinal()] = 5;
        typeOrdinals5[MessageType.APPROVAL_REMARKS_AT_ME.ordinal()] = 6;
        typeOrdinals5[MessageType.APPROVAL_REMARKS_COMMENT_AT_ME.ordinal()] = 7;

        // Three types, with TASK_TALK_AT_PUSH at 1 and the two approval remark types at 2 and 3.
        typeOrdinals6[MessageType.TASK_TALK_AT_PUSH.ordinal()] = 1;
        typeOrdinals6[MessageType.APPROVAL_REMARKS_AT_ME.ordinal()] = 2;
        typeOrdinals6[MessageType.APPROVAL_REMARKS_COMMENT_AT_ME.ordinal()] = 3;

        // Six types. TASK_TALK_AT_PUSH again reads 1, but APPROVAL_REMARKS_AT_ME reads 4 here
        // against 2 in typeOrdinals6.
        typeOrdinals7[MessageType.TASK_TALK_AT_PUSH.ordinal()] = 1;
        typeOrdinals7[MessageType.REMARKS_OPINION_AT_ME.ordinal()] = 2;
        typeOrdinals7[MessageType.REMARKS_OPINION_COMMENT_AT_ME.ordinal()] = 3;

        typeOrdinals7[MessageType.APPROVAL_REMARKS_AT_ME.ordinal()] = 4;
        typeOrdinals7[MessageType.APPROVAL_REMARKS_COMMENT_AT_ME.ordinal()] = 5;

        typeOrdinals7[MessageType.CHECK_COMMENT_AT_ME.ordinal()] = 6;

        // typeOrdinals8, 10, 11 and 12 each number the same three CHAN_DAO types 1 to 3 in a
        // different order; CHAN_DAO_BUG, for instance, reads 1, 3, 2 and 1 in turn.
        typeOrdinals8[MessageType.CHAN_DAO_BUG.ordinal()] = 1;
        typeOrdinals8[MessageType.CHAN_DAO_TASK.ordinal()] = 2;
        typeOrdinals8[MessageType.CHAN_DAO_NEED.ordinal()] = 3;

        typeOrdinals9[MessageType.TASK_SYNERGY.ordinal()] = 1;

        typeOrdinals10[MessageType.CHAN_DAO_TASK.ordinal()] = 1;
        typeOrdinals10[MessageType.CHAN_DAO_NEED.ordinal()] = 2;
        typeOrdinals10[MessageType.CHAN_DAO_BUG.ordinal()] = 3;

        typeOrdinals11[MessageType.CHAN_DAO_NEED.ordinal()] = 1;
        typeOrdinals11[MessageType.CHAN_DAO_BUG.ordinal()] = 2;
        typeOrdinals11[MessageType.CHAN_DAO_TASK.ordinal()] = 3;

        typeOrdinals12[MessageType.CHAN_DAO_BUG.ordinal()] = 1;
        typeOrdinals12[MessageType.CHAN_DAO_NEED.ordinal()] = 2;
        typeOrdinals12[MessageType.CHAN_DAO_TASK.ordinal()] = 3;

        // APPROVAL_NOTICE is assigned in no other table, so this is the only one where it reads
        // nonzero.
        typeOrdinals13[MessageType.APPROVAL_SEND.ordinal()] = 1;
        typeOrdinals13[MessageType.APPROVAL_NOTICE.ordinal()] = 2;
        // CHECK_COMMENT, unlike CHECK_COMMENT_AT_ME, appears only in this table, where it sits at
        // 2 between the two at-me comment types.
        typeOrdinals14[MessageType.REMARKS_OPINION_COMMENT_AT_ME.ordinal()] = 1;
        typeOrdinals14[MessageType.CHECK_COMMENT.ordinal()] = 2;
        typeOrdinals14[MessageType.CHECK_COMMENT_AT_ME.ordinal()] = 3;
    }
}
