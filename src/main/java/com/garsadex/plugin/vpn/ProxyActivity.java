package com.garsadex.plugin.vpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garsadex.ssl.l3vpn.service.VpnServiceManager;

/**
 * Asks the system for the VPN permission that an L3VPN login lacks. Its result, 1 with the extras
 * requestCode and resultCode of the permission request, lets EUExGarsadexSDK run the deferred
 * login.
 */
public class ProxyActivity extends Activity {
    static final int REQUEST_VPN_PERMISSION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = VpnServiceManager.getInstance().prepare(this);
        if (intent != null) {
            startActivityForResult(intent, REQUEST_VPN_PERMISSION);
        } else {
            // The permission is already given.
            onActivityResult(REQUEST_VPN_PERMISSION, RESULT_OK, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent result = new Intent();
        result.putExtra("requestCode", requestCode);
        result.putExtra("resultCode", resultCode);
        setResult(1, result);
        finish();
    }
}
