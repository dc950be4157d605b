// Stand-in for the VPN SDK's result of a password change.
package com.garsadex.ssl;

public class ChangePasswordResult {
    private final boolean success;
    private final String resultStr;

    public ChangePasswordResult(boolean success, String resultStr) {
        this.success = success;
        this.resultStr = resultStr;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getResultStr() {
        return resultStr;
    }
}
