// Stand-in for the VPN SDK's login listener.
package com.garsadex.ssl;

import com.garsadex.ssl.common.ErrorCode;

public interface LoginResultListener {

    void onLoginFailed(ErrorCode errorCode, String errorStr);

    void onLoginProcess(int nextAuthType, BaseMessage message);

    void onLoginSuccess();
}
