// Stand-in for the Umeng push SDK's com.umeng.message.PushAgent: there is no Umeng push channel here.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    /** The handler messages arriving on the push channel are given to (none arrive here). */
    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    /** The handler a tap on a push notification is given to. */
    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /** Umeng counts app starts on its servers; nothing to do here. */
    public void onAppStart() {
    }
}
