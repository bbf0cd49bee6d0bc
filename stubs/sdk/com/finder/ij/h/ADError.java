// Stand-in for the Jinke ad SDK (not available here): an ad request's error.
package com.finder.ij.h;

public class ADError {
    private final int errorCode;
    private final String errorMsg;

    public ADError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
