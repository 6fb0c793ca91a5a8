/*
 * Three int arrays, indexed by MessageType ordinal, give the switch case number for each listed
 * constant, and any constant a table does not list reads 0, the default for a new int array. All
 * three are filled once, when the class initializes.
 */
package com.hp.okr.ui.main.message;

/* Ordinal lookup tables for switches over MessageType. */
public final class MessageRequestSwitchMaps {
    public static final int[] $SwitchMap$com$hp$okr$ui$main$message$MessageType = new int[MessageType.values().length];
    public static final int[] $SwitchMap$com$hp$okr$ui$main$message$MessageType$;
    public static final int[] $SwitchMap$com$hp$okr$ui$main$message$MessageType$$;

    static {
        MessageType followRequest = MessageType.FOLLOW_REQUEST;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType[followRequest.ordinal()] = 1;
        MessageType invite = MessageType.INVITE;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType[invite.ordinal()] = 2;
        MessageType taskSynergy = MessageType.TASK_SYNERGY;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType[taskSynergy.ordinal()] = 3;
        // Holds the same three constants as the first table but numbers them differently:
        // TASK_SYNERGY is 2 here and 3 above.
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$ = new int[MessageType.values().length];
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$[followRequest.ordinal()] = 1;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$[taskSynergy.ordinal()] = 2;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$[invite.ordinal()] = 3;
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$ = new int[MessageType.values().length];
        // Only TASK_TALK_AT_PUSH maps to 1, so every other ordinal reads 0.
        $SwitchMap$com$hp$okr$ui$main$message$MessageType$$[MessageType.TASK_TALK_AT_PUSH.ordinal()] = 1;
    }
}
