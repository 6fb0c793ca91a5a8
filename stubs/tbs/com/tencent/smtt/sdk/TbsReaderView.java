// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.TbsReaderView, the document reader: it behaves as on a
// phone without the reader plug-in: an empty view in which no file type can be opened (preOpen false),
// so the app opens the file in another app instead.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class TbsReaderView extends FrameLayout {
    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
    }

    public boolean preOpen(String fileType, boolean download) {
        return false;
    }

    public void openFile(Bundle args) {
    }

    public void onStop() {
    }
}
