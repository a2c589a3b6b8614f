// Stand-in for the QQ Open SDK's Constants (not served by any registry).
package com.tencent.connect.common;

public final class Constants {
    public static final int REQUEST_LOGIN = 11101;
}
