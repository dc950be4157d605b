// Stand-in for the VPN SDK's status listener registry.
package com.garsadex.ssl;

import java.util.concurrent.CopyOnWriteArrayList;

public class StatusChangeManager {
    private static StatusChangeManager sInstance;
    private final CopyOnWriteArrayList<OnStatusChangedListener> mListeners = new CopyOnWriteArrayList<>();

    public static synchronized StatusChangeManager getInstance() {
        if (sInstance == null) {
            sInstance = new StatusChangeManager();
        }
        return sInstance;
    }

    public void addStatusChangedListener(OnStatusChangedListener listener) throws SFException {
        if (listener == null) {
            throw new SFException("listener is null");
        }
        mListeners.addIfAbsent(listener);
    }

    void statusChanged(IConstants.VPNStatus status, StatusChangedReason reason) {
        for (OnStatusChangedListener listener : mListeners) {
            listener.onStatusCallback(status, reason);
        }
    }
}
