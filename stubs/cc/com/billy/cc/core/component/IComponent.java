// Stand-in for com.billy.android:cc (CC component framework): IComponent, the unit CC dispatches to.
package com.billy.cc.core.component;

public interface IComponent {
    /** Name callers pass to CC.obtainBuilder. */
    String getName();

    /**
     * Handles a call. Return true when the result will be sent later (CC.sendCCResult after onCall returns),
     * false when it was already sent (or none will be: the caller then gets an error result).
     */
    boolean onCall(CC cc);
}
