// Stand-in for the VPN SDK's login progress message.
package com.garsadex.ssl;

public class BaseMessage {
    private final int errorCode;
    private final String errorStr;

    public BaseMessage(int errorCode, String errorStr) {
        this.errorCode = errorCode;
        this.errorStr = errorStr;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorStr() {
        return errorStr;
    }
}
