// Stand-in for the VPN SDK's message asking for a new password.
package com.garsadex.ssl;

public class ChangePswMessage extends BaseMessage {
    private final String policyMsg;

    public ChangePswMessage(int errorCode, String errorStr, String policyMsg) {
        super(errorCode, errorStr);
        this.policyMsg = policyMsg;
    }

    public String getPolicyMsg() {
        return policyMsg;
    }
}
