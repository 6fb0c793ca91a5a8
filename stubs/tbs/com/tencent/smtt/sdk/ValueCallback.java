// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.ValueCallback: an Android ValueCallback, so it is
// handed to the system web view as it is.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
    @Override
    void onReceiveValue(T value);
}
