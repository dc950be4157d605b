// Stand-in for the VPN SDK's listener for a new rand code picture.
package com.garsadex.ssl;

import android.graphics.drawable.Drawable;

public interface RandCodeListener {

    void onShowRandCode(Drawable drawable);
}
