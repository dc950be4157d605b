// Stand-in for the VPN SDK's message about a sent SMS code.
package com.garsadex.ssl;

public class SmsMessage extends BaseMessage {
    private final int countDown;
    private final String phoneNum;
    private final boolean stillValid;

    public SmsMessage(int errorCode, String errorStr, int countDown, String phoneNum, boolean stillValid) {
        super(errorCode, errorStr);
        this.countDown = countDown;
        this.phoneNum = phoneNum;
        this.stillValid = stillValid;
    }

    public int getCountDown() {
        return countDown;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public boolean isStillValid() {
        return stillValid;
    }
}
