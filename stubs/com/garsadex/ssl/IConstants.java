// Stand-in for the VPN SDK's constants.
package com.garsadex.ssl;

public interface IConstants {

    enum LogLevel { INFO, WARN, ERROR, FATAL }

    enum VPNMode { EASYAPP, L3VPN }

    enum VPNStatus { VPNOFFLINE, VPNONLINE }
}
