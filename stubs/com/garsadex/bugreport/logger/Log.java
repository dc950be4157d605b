// Stand-in for the VPN SDK's logger: hands on to android.util.Log.
package com.garsadex.bugreport.logger;

public class Log {

    public static void error(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        android.util.Log.e(tag, msg, throwable);
    }
}
