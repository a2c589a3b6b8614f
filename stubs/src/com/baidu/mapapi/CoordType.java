// Stand-in for the Baidu Map SDK's CoordType (not served by any registry).
package com.baidu.mapapi;

public enum CoordType {
    BD09LL, GCJ02
}
