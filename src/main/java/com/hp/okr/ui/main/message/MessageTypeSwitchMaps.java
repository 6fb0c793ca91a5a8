/*
 * Twelve int arrays map each MessageType constant's ordinal to a case number for switches over
 * that type, and a constant a table does not list reads 0, the default value of a new int array.
 * One static block fills every table in sequence when the class first initializes, so touching any
 * field runs all of it. Constants are fetched into locals just before their first use and reused
 * by later tables, so statements cannot be reordered freely. Each table takes its size from
 * MessageType.values().length, so any ordinal stays in range even after constants are added.
 */
package com.hp.okr.ui.main.message;

/* Ordinal lookup tables for switches over MessageType. */
public final class MessageTypeSwitchMaps {
    /**
     * Only this table is created in its declaration. Field initializers and the static block run
     * in textual order, so this array already exists when the block starts writing into it.
     */
    public static final int[] $SwitchMap$com$hp$okr$ui$main$message$MessageType = new int[MessageType.values().length];
    /**
     * These eleven fields are final and have no initializer, so each must be assigned exactly once
     * in the static block, which creates each array right before filling it.
     */
    public static final int[] $SwitchMap$com$hp$okr$ui$main$message$MessageType$;
    public static final int[] $SwitchMap$com$hp$okr$ui$main$message$MessageType$$;
    public static final int[] $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$;
    public static final int[] $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$;
    public static final int[] $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$;
    public static final int[] $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$;
    public static final int[] $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$;
    public static final int[] $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$$;
    public static final int[] $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$$$;
    public static final int[] $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$$$$;
    public static final int[] $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$$$$$;

    static {
        // The constants are held in locals so that later tables reuse them instead of reading the
        // enum field again; INVITE, for example, is written into five tables.
        MessageType invite = MessageType.INVITE;
        // The first table numbers seven constants 1 to 7 in the order written, with INVITE first
        // and APPROVAL_URGE last.
        $SwitchMap$com$hp$okr$ui$main$message$MessageType[invite.ordinal()] = 1;
        MessageType projectInvite = MessageType.PROJECT_INVITE;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType[projectInvite.ordinal()] = 2;
        MessageType unconfirmedMeeting = MessageType.UNCONFIRMED_MEETING;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType[unconfirmedMeeting.ordinal()] = 3;
        MessageType approvalSend = MessageType.APPROVAL_SEND;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType[approvalSend.ordinal()] = 4;
        MessageType touchApproval = MessageType.TOUCH_APPROVAL;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType[touchApproval.ordinal()] = 5;
        MessageType rejectApproval = MessageType.REJECT_APPROVAL;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType[rejectApproval.ordinal()] = 6;
        MessageType approvalUrge = MessageType.APPROVAL_URGE;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType[approvalUrge.ordinal()] = 7;
        // The second table covers twenty constants and starts with the four approval constants as
        // 1 to 4. A lookup of REJECT_APPROVAL therefore returns 3 here but 6 in the first table.
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$ = new int[MessageType.values().length];
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$[approvalSend.ordinal()] = 1;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$[touchApproval.ordinal()] = 2;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$[rejectApproval.ordinal()] = 3;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$[approvalUrge.ordinal()] = 4;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$[invite.ordinal()] = 5;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$[projectInvite.ordinal()] = 6;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$[unconfirmedMeeting.ordinal()] = 7;
        // FORCE_REPORT_WAITING is first needed here, so its local is declared in the middle of the
        // block, and the later tables that read it depend on this declaration coming before them.
        MessageType forceReportWaiting = MessageType.FORCE_REPORT_WAITING;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$[forceReportWaiting.ordinal()] = 8;
        MessageType followRequest = MessageType.FOLLOW_REQUEST;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$[followRequest.ordinal()] = 9;
        MessageType notice = MessageType.NOTICE;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$[notice.ordinal()] = 10;
        MessageType rule = MessageType.RULE;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$[rule.ordinal()] = 11;
        MessageType taskSynergy = MessageType.TASK_SYNERGY;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$[taskSynergy.ordinal()] = 12;
        MessageType unconfirmedMeetingConclude = MessageType.UNCONFIRMED_MEETING_CONCLUDE;
        // The four UNCONFIRMED_MEETING variants get their locals here, and the fourth and fifth
        // tables reuse all of them.
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$[unconfirmedMeetingConclude.ordinal()] = 13;
        MessageType unconfirmedMeetingRemind = MessageType.UNCONFIRMED_MEETING_REMIND;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$[unconfirmedMeetingRemind.ordinal()] = 14;
        MessageType unconfirmedMeetingUpdate = MessageType.UNCONFIRMED_MEETING_UPDATE;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$[unconfirmedMeetingUpdate.ordinal()] = 15;
        MessageType unconfirmedMeetingCancel = MessageType.UNCONFIRMED_MEETING_CANCEL;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$[unconfirmedMeetingCancel.ordinal()] = 16;
        // The CHAN_DAO locals declared here also serve the third, tenth and eleventh tables.
        MessageType chanDaoBug = MessageType.CHAN_DAO_BUG;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$[chanDaoBug.ordinal()] = 17;
        MessageType chanDaoTask = MessageType.CHAN_DAO_TASK;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$[chanDaoTask.ordinal()] = 18;
        MessageType chanDaoNeed = MessageType.CHAN_DAO_NEED;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$[chanDaoNeed.ordinal()] = 19;
        MessageType remarksOpinionAtMe = MessageType.REMARKS_OPINION_AT_ME;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$[remarksOpinionAtMe.ordinal()] = 20;
        // The third table lists eleven constants and leaves out every meeting and approval
        // constant except APPROVAL_URGE, so APPROVAL_SEND, for instance, reads 0 here.
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$ = new int[MessageType.values().length];
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$[followRequest.ordinal()] = 1;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$[approvalUrge.ordinal()] = 2;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$[invite.ordinal()] = 3;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$[projectInvite.ordinal()] = 4;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$[forceReportWaiting.ordinal()] = 5;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$[notice.ordinal()] = 6;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$[rule.ordinal()] = 7;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$[taskSynergy.ordinal()] = 8;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$[chanDaoBug.ordinal()] = 9;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$[chanDaoTask.ordinal()] = 10;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$[chanDaoNeed.ordinal()] = 11;
        // The fourth and fifth tables hold the same twelve constants with equal numbers except for
        // two. Here UNCONFIRMED_MEETING_UPDATE is 7 and UNCONFIRMED_MEETING is 8, and the fifth
        // table swaps them.
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$ = new int[MessageType.values().length];
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$[approvalSend.ordinal()] = 1;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$[touchApproval.ordinal()] = 2;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$[rejectApproval.ordinal()] = 3;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$[approvalUrge.ordinal()] = 4;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$[invite.ordinal()] = 5;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$[projectInvite.ordinal()] = 6;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$[unconfirmedMeetingUpdate.ordinal()] = 7;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$[unconfirmedMeeting.ordinal()] = 8;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$[unconfirmedMeetingConclude.ordinal()] = 9;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$[unconfirmedMeetingRemind.ordinal()] = 10;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$[unconfirmedMeetingCancel.ordinal()] = 11;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$[forceReportWaiting.ordinal()] = 12;
        // In the fifth table UNCONFIRMED_MEETING maps to 7 and UNCONFIRMED_MEETING_UPDATE to 8,
        // the reverse of the table above; the other ten entries match.
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$ = new int[MessageType.values().length];
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$[approvalSend.ordinal()] = 1;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$[touchApproval.ordinal()] = 2;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$[rejectApproval.ordinal()] = 3;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$[approvalUrge.ordinal()] = 4;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$[invite.ordinal()] = 5;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$[projectInvite.ordinal()] = 6;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$[unconfirmedMeeting.ordinal()] = 7;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$[unconfirmedMeetingUpdate.ordinal()] = 8;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$[unconfirmedMeetingConclude.ordinal()] = 9;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$[unconfirmedMeetingRemind.ordinal()] = 10;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$[unconfirmedMeetingCancel.ordinal()] = 11;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$[forceReportWaiting.ordinal()] = 12;
        // The sixth table numbers five constants whose names end in AT_ME, 1 to 5.
        // REMARKS_OPINION_COMMENT_AT_ME and the three constants after it get their locals here, at
        // their first use.
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$ = new int[MessageType.values().length];
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$[remarksOpinionAtMe.ordinal()] = 1;
        MessageType remarksOpinionCommentAtMe = MessageType.REMARKS_OPINION_COMMENT_AT_ME;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$[remarksOpinionCommentAtMe.ordinal()] = 2;
        MessageType taskReportAtMe = MessageType.TASK_REPORT_AT_ME;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$[taskReportAtMe.ordinal()] = 3;
        MessageType approvalRemarksAtMe = MessageType.APPROVAL_REMARKS_AT_ME;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$[approvalRemarksAtMe.ordinal()] = 4;
        MessageType approvalRemarksCommentAtMe = MessageType.APPROVAL_REMARKS_COMMENT_AT_ME;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$[approvalRemarksCommentAtMe.ordinal()] = 5;
        // The seventh table inserts TASK_TALK_AT_PUSH at 4, which moves APPROVAL_REMARKS_AT_ME
        // from 4 in the sixth table to 5 here.
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$ = new int[MessageType.values().length];
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$[remarksOpinionAtMe.ordinal()] = 1;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$[remarksOpinionCommentAtMe.ordinal()] = 2;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$[taskReportAtMe.ordinal()] = 3;
        MessageType taskTalkAtPush = MessageType.TASK_TALK_AT_PUSH;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$[taskTalkAtPush.ordinal()] = 4;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$[approvalRemarksAtMe.ordinal()] = 5;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$[approvalRemarksCommentAtMe.ordinal()] = 6;
        // The eighth table has three entries: TASK_TALK_AT_PUSH is 1 and the two approval remarks
        // constants are 2 and 3, so REMARKS_OPINION_AT_ME reads 0.
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$ = new int[MessageType.values().length];
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$[taskTalkAtPush.ordinal()] = 1;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$[approvalRemarksAtMe.ordinal()] = 2;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$[approvalRemarksCommentAtMe.ordinal()] = 3;
        // The ninth table puts TASK_TALK_AT_PUSH first and ends with CHECK_COMMENT_AT_ME as 6.
        // That constant is read inline because no other table uses it.
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$$ = new int[MessageType.values().length];
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$$[taskTalkAtPush.ordinal()] = 1;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$$[remarksOpinionAtMe.ordinal()] = 2;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$$[remarksOpinionCommentAtMe.ordinal()] = 3;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$$[approvalRemarksAtMe.ordinal()] = 4;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$$[approvalRemarksCommentAtMe.ordinal()] = 5;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$$[MessageType.CHECK_COMMENT_AT_ME.ordinal()] = 6;
        // The tenth table numbers the three CHAN_DAO constants BUG 1, TASK 2 and NEED 3.
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$$$ = new int[MessageType.values().length];
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$$$[chanDaoBug.ordinal()] = 1;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$$$[chanDaoTask.ordinal()] = 2;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$$$[chanDaoNeed.ordinal()] = 3;
        // The eleventh table mixes seven constants. Its CHAN_DAO entries run BUG 5, NEED 6, TASK
        // 7, so NEED and TASK are in the opposite order from the tenth table.
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$$$$ = new int[MessageType.values().length];
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$$$$[approvalRemarksAtMe.ordinal()] = 1;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$$$$[approvalRemarksCommentAtMe.ordinal()] = 2;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$$$$[rule.ordinal()] = 3;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$$$$[unconfirmedMeetingUpdate.ordinal()] = 4;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$$$$[chanDaoBug.ordinal()] = 5;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$$$$[chanDaoNeed.ordinal()] = 6;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$$$$[chanDaoTask.ordinal()] = 7;
        // The twelfth table maps REMARKS_OPINION_COMMENT_AT_ME to 1 and CHECK_COMMENT to 2, with
        // CHECK_COMMENT read inline because this is its only use; every other ordinal stays 0.
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$$$$$ = new int[MessageType.values().length];
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$$$$$[remarksOpinionCommentAtMe.ordinal()] = 1;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$$$$$$$$$$[MessageType.CHECK_COMMENT.ordinal()] = 2;
    }
}
