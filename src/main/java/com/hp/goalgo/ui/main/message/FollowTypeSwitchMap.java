/*
 * Builds three lookup tables indexed by MessageType ordinal, each sized to the whole enum, and
 * gives a few types distinct numbers while all other types read 0.
 */
package com.hp.goalgo.ui.main.message;

/**
 * 消息类型 switch map
 */
public final class FollowTypeSwitchMap {

    public static final int[] typeOrdinals1 = new int[MessageType.values().length];
    public static final int[] typeOrdinals2 = new int[MessageType.values().length];
    public static final int[] typeOrdinals3 = new int[MessageType.values().length];

    static {
        typeOrdinals1[MessageType.FOLLOW_REQUEST.ordinal()] = 1;
        typeOrdinals1[MessageType.INVITE.ordinal()] = 2;
        typeOrdinals1[MessageType.TASK_SYNERGY.ordinal()] = 3;

        // Same three types as typeOrdinals1 in a different order, so TASK_SYNERGY reads 3 there
        // but 2 here.
        typeOrdinals2[MessageType.FOLLOW_REQUEST.ordinal()] = 1;
        typeOrdinals2[MessageType.TASK_SYNERGY.ordinal()] = 2;
        typeOrdinals2[MessageType.INVITE.ordinal()] = 3;

        typeOrdinals3[MessageType.TASK_TALK_AT_PUSH.ordinal()] = 1;
    }

}
