// Stand-in for the Baidu LBS SDK's com.baidu.mapapi.SDKInitializer: nothing to initialise here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
    }
}
