// Stand-in for the VPN SDK's reason for a status change.
package com.garsadex.ssl;

public class StatusChangedReason {
    private final String reasonDes;

    public StatusChangedReason(String reasonDes) {
        this.reasonDes = reasonDes;
    }

    public String getReasonDes() {
        return reasonDes;
    }
}
