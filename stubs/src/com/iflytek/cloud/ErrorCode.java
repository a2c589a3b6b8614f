// Stand-in for iFlytek MSC's ErrorCode (not served by any registry).
package com.iflytek.cloud;

public final class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int ERROR_ENGINE_NOT_SUPPORTED = 21001;
}
