// Stand-in for com.billy.android:cc (CC component framework): callback of CC.callAsync*.
package com.billy.cc.core.component;

public interface IComponentCallback {
    void onResult(CC cc, CCResult result);
}
