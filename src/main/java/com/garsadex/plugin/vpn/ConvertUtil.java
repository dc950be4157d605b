/*
 * Turns plugin input into SDK values, and images into text. Log-level and mode strings map to
 * IConstants enums, with a default when nothing matches. Bitmaps become Base64 PNG strings that
 * fit in a JSON callback.
 */
package com.garsadex.plugin.vpn;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.garsadex.ssl.IConstants;

import java.io.ByteArrayOutputStream;

public class ConvertUtil {

    private static final String LOG_WARN = "warn";
    private static final String LOG_ERROR = "error";
    private static final String LOG_FATAL = "fatal";


    /**
     * Matching ignores case. Null, empty or unrecognised text, including "info", yields INFO; for
     * example, "Error" lowercases to "error" and returns ERROR.
     */
    protected static IConstants.LogLevel getLogLevel(String logLevel) {
        IConstants.LogLevel level = IConstants.LogLevel.INFO;
        if (!TextUtils.isEmpty(logLevel)) {
            switch (logLevel.toLowerCase()) {
                case LOG_WARN:
                    level = IConstants.LogLevel.WARN;
                    break;
                case LOG_ERROR:
                    level = IConstants.LogLevel.ERROR;
                    break;
                case LOG_FATAL:
                    level = IConstants.LogLevel.FATAL;
                    break;
            }
        }
        return level;
    }

    /**
     * Only a case-insensitive match of the L3VPN constant name selects L3VPN. Null or any other
     * text, such as "l3", falls back to EASYAPP.
     */
    protected static IConstants.VPNMode getVPNMode(String mode) {
        IConstants.VPNMode vpnMode = IConstants.VPNMode.EASYAPP;
        if (IConstants.VPNMode.L3VPN.name().equalsIgnoreCase(mode)) {
            vpnMode = IConstants.VPNMode.L3VPN;
        }
        return vpnMode;
    }

    /**
     * Encodes the PNG bytes with NO_WRAP, so the Base64 text has no line breaks and fits in one
     * JSON string value.
     */
    public static String bitmap2Byte(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.NO_WRAP);

    }
}
