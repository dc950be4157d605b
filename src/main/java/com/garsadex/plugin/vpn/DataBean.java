/*
 * Holds one page call's settings, filled from JSON by reflection and then only read, since every
 * field is private with a getter and no setter. The plug-in passes these values on to the SDK's
 * login and auth calls, with the field names as the JSON keys the page must use.
 */
package com.garsadex.plugin.vpn;

/**
 * The JSON object that each entry method reads from data[0]. The page's keys are these field
 * names. Gson leaves a missing key at its default: 0, false or null.
 */
public class DataBean {
    /**
     * A count of seconds: the tests send 15 and expect the SDK to be given 15000.
     */
    private int timeOut;
    /**
     * A level name read without regard to case; any unknown name, null included, gives INFO.
     */
    private String logLevel;
    private boolean disableAutoRelogin;
    private boolean enableByPassMode;
    /**
     * Only "L3VPN", in any case, selects L3VPN; anything else, null included, gives EASYAPP.
     */
    private String mode;
    private String address;
    private String username;
    private String password;
    private String cerPath;
    private String session;
    private String randCode;
    private String smsCode;
    private String token;
    private String radiusCode;
    private String newPassword;
    private String prePassword;
    private String sources;

    public int getTimeOut() {
        return timeOut;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public boolean getDisableAutoRelogin() {
        return disableAutoRelogin;
    }

    public boolean getEnableByPassMode() {
        return enableByPassMode;
    }

    public String getMode() {
        return mode;
    }

    public String getAddress() {
        return address;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getCerPath() {
        return cerPath;
    }

    public String getSession() {
        return session;
    }

    public String getRandCode() {
        return randCode;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public String getToken() {
        return token;
    }

    public String getRadiusCode() {
        return radiusCode;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public String getPrePassword() {
        return prePassword;
    }

    public String getSources() {
        return sources;
    }
}
