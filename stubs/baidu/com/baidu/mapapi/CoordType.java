// Stand-in for the Baidu LBS SDK's com.baidu.mapapi.CoordType.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
