// Stand-in for the VPN SDK's error codes: only the one the plug-in uses.
package com.garsadex.ssl.common;

public enum ErrorCode {
    SF_ERROR_OTHER_ERROR
}
