// Stand-in for Huawei HMS push's com.huawei.hms.push.RemoteMessage: a data message (JSON text) and
// an optional notification part.
package com.huawei.hms.push;

public class RemoteMessage {
    public static class Notification {
    }

    private final String data;
    private final Notification notification;

    public RemoteMessage(String data, Notification notification) {
        this.data = data;
        this.notification = notification;
    }

    public String getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }
}
