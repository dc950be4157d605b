// Stand-in for the VPN SDK's L3VPN service manager: hands on to Android's VpnService.
package com.garsadex.ssl.l3vpn.service;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

public class VpnServiceManager {
    private static final VpnServiceManager INSTANCE = new VpnServiceManager();

    public static VpnServiceManager getInstance() {
        return INSTANCE;
    }

    /** Null when the VPN permission is already given, else the Intent that asks for it. */
    public Intent prepare(Context context) {
        android.util.Log.i("GarsadexSDK", "prepare " + context);
        return VpnService.prepare(context);
    }
}
