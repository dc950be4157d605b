// Stand-in for the VPN SDK's message carrying a challenge.
package com.garsadex.ssl;

public class ChallengeMessage extends BaseMessage {
    private final String challengeMsg;

    public ChallengeMessage(int errorCode, String errorStr, String challengeMsg) {
        super(errorCode, errorStr);
        this.challengeMsg = challengeMsg;
    }

    public String getChallengeMsg() {
        return challengeMsg;
    }
}
