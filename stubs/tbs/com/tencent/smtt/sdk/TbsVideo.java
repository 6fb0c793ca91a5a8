// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.TbsVideo: there is no X5 video player, so
// canUseTbsPlayer answers false and the app never calls openVideo; were it called, the video's URL
// goes to whichever app plays video.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class TbsVideo {
    public static boolean canUseTbsPlayer(Context context) {
        return false;
    }

    public static void openVideo(Context context, String videoUrl) {
        context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(videoUrl), "video/*")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
