// Stand-in for the app engine's plug-in base class: only what the plug-in uses.
package org.zywx.wbpalmstar.engine.universalex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.zywx.wbpalmstar.engine.EBrowserView;

public abstract class EUExBase {
    protected Context mContext;
    protected EBrowserView mBrwView;

    public EUExBase(Context context, EBrowserView view) {
        mContext = context;
        mBrwView = view;
    }

    /** Runs the JavaScript in the page's view. */
    public void onCallback(String js) {
        mBrwView.loadUrl(js);
    }

    public void startActivity(Intent intent) {
        mContext.startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        ((Activity) mContext).startActivityForResult(intent, requestCode);
    }

    /** The engine hands the result of an activity that this plug-in started to it here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected abstract boolean clean();
}
