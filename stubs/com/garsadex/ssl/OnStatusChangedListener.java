// Stand-in for the VPN SDK's listener for VPN status changes.
package com.garsadex.ssl;

public interface OnStatusChangedListener {

    void onStatusCallback(IConstants.VPNStatus status, StatusChangedReason reason);
}
