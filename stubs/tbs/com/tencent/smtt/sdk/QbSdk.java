// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.QbSdk: there is no X5 core to load or download, so
// setup reports what a phone without it reports (the pages run in the system web view), and no file can
// be read by the document reader (see TbsReaderView), so canOpenFile answers false.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public static void setDownloadWithoutWifi(boolean allow) {
    }

    public static void canOpenFile(Context context, String filePath, ValueCallback<Boolean> callback) {
        callback.onReceiveValue(false);
    }
}
