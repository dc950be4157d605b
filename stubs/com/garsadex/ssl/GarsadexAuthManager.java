// Stand-in for the VPN SDK's sign-in manager (a sign-in service client that is not rebuilt). It
// contacts no server: every call is logged with what it was given (android.util.Log, info, tag
// "GarsadexSDK") and answered from its own arguments.
package com.garsadex.ssl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.garsadex.ssl.common.ErrorCode;

import java.io.File;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

public class GarsadexAuthManager {
    /** The app that issues tickets: ticket login is available only while it is installed. */
    public static final String TICKET_APP_PACKAGE = "com.garsadex.ticket";
    private static final String TAG = "GarsadexSDK";
    private static final int SMS_COUNT_DOWN_SECONDS = 60;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static GarsadexAuthManager sInstance;

    private int mConnectTimeOut;
    private IConstants.LogLevel mLogLevel = IConstants.LogLevel.INFO;
    private boolean mAutoLogin = true;
    private boolean mByPassMode;
    private LoginResultListener mLoginListener;
    private RandCodeListener mRandCodeListener;
    private IConstants.VPNStatus mStatus = IConstants.VPNStatus.VPNOFFLINE;
    private String mSession;
    private String mUsername;

    public static synchronized GarsadexAuthManager getInstance() {
        if (sInstance == null) {
            sInstance = new GarsadexAuthManager();
        }
        return sInstance;
    }

    private static void log(String call, Object... args) {
        android.util.Log.i(TAG, call + " " + Arrays.toString(args));
    }

    public void setAuthConnectTimeOut(int timeOut) {
        log("setAuthConnectTimeOut", timeOut);
        mConnectTimeOut = timeOut;
    }

    public void setLogLevel(IConstants.LogLevel logLevel) {
        log("setLogLevel", logLevel);
        mLogLevel = logLevel;
    }

    public void disableAutoLogin() {
        log("disableAutoLogin");
        mAutoLogin = false;
    }

    public void enableByPassMode() {
        log("enableByPassMode");
        mByPassMode = true;
    }

    public void setLoginResultListener(LoginResultListener listener) {
        log("setLoginResultListener", listener);
        mLoginListener = listener;
    }

    public void setRandCodeListener(RandCodeListener listener) {
        log("setRandCodeListener", listener);
        mRandCodeListener = listener;
    }

    public void startPasswordAuthLogin(Application application, Activity activity, IConstants.VPNMode mode,
                                       URL url, String username, String password) throws SFException {
        log("startPasswordAuthLogin", mode, url, username, password);
        checkApplication(application);
        mUsername = username;
        answer(empty("username or password", username, password), null);
    }

    public void startCertificateAuthLogin(Application application, Activity activity, IConstants.VPNMode mode,
                                          URL url, String cerPath, String password) throws SFException {
        log("startCertificateAuthLogin", mode, url, cerPath, password);
        checkApplication(application);
        answer(certificateProblem(cerPath), null);
    }

    public void startSessionAuthLogin(Application application, Activity activity, IConstants.VPNMode mode,
                                      URL url, String session) throws SFException {
        log("startSessionAuthLogin", mode, url, session);
        checkApplication(application);
        answer(empty("session", session), session);
    }

    public void startTicketAuthLogin(Application application, Activity activity, IConstants.VPNMode mode)
            throws SFException {
        log("startTicketAuthLogin", mode);
        checkApplication(application);
        answer(null, null);
    }

    public void doCertificateAuth(String cerPath, String password) throws SFException {
        log("doCertificateAuth", cerPath, password);
        answer(certificateProblem(cerPath), mSession);
    }

    public void doPasswordAuth(String username, String password) throws SFException {
        log("doPasswordAuth", username, password);
        mUsername = username;
        answer(empty("username or password", username, password), mSession);
    }

    public void doRandCodeAuth(String randCode) throws SFException {
        log("doRandCodeAuth", randCode);
        answer(empty("rand code", randCode), mSession);
    }

    public void doSMSAuth(String smsCode) throws SFException {
        log("doSMSAuth", smsCode);
        answer(empty("sms code", smsCode), mSession);
    }

    public void doTokenAuth(String token) throws SFException {
        log("doTokenAuth", token);
        answer(empty("token", token), mSession);
    }

    public void doRadiusAuth(String radiusCode) throws SFException {
        log("doRadiusAuth", radiusCode);
        answer(empty("radius code", radiusCode), mSession);
    }

    public void doRenewPasswordAuth(String newPassword) throws SFException {
        log("doRenewPasswordAuth", newPassword);
        answer(empty("new password", newPassword), mSession);
    }

    public void doRenewPasswordAuth(String prePassword, String newPassword) throws SFException {
        log("doRenewPasswordAuth", prePassword, newPassword);
        answer(empty("old or new password", prePassword, newPassword), mSession);
    }

    public void vpnLogout() {
        log("vpnLogout");
        mSession = null;
        setStatus(IConstants.VPNStatus.VPNOFFLINE, "logout");
    }

    public String getSession() {
        log("getSession");
        return mSession;
    }

    public IConstants.VPNStatus queryStatus() {
        log("queryStatus");
        return mStatus;
    }

    /** Draws a new random code on a small picture and hands it to the rand code listener. */
    public void reacquireRandCode() {
        log("reacquireRandCode");
        String code = String.format(Locale.ROOT, "%04d", RANDOM.nextInt(10000));
        Bitmap bitmap = Bitmap.createBitmap(80, 32, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(24);
        canvas.drawText(code, 8, 26, paint);
        if (mRandCodeListener != null) {
            mRandCodeListener.onShowRandCode(new BitmapDrawable(Resources.getSystem(), bitmap));
        }
    }

    /** The stand-in knows no phone numbers: the code goes to the account signed in by password. */
    public SmsMessage reacquireSmsCode() {
        log("reacquireSmsCode");
        return new SmsMessage(0, "sms code sent again", SMS_COUNT_DOWN_SECONDS, mUsername, true);
    }

    public ChangePasswordResult changePassword(String prePassword, String newPassword) {
        log("changePassword", prePassword, newPassword);
        String problem = empty("new password", newPassword);
        if (problem == null && newPassword.equals(prePassword)) {
            problem = "new password is the same as the old one";
        }
        return new ChangePasswordResult(problem == null, problem == null ? "password changed" : problem);
    }

    public boolean ticketAuthAvailable(Context context) {
        log("ticketAuthAvailable", context);
        try {
            context.getPackageManager().getPackageInfo(TICKET_APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void checkApplication(Application application) throws SFException {
        if (application == null) {
            throw new SFException("no Application: onApplicationCreate was not called");
        }
    }

    private static String empty(String what, String... values) {
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                return what + " is empty";
            }
        }
        return null;
    }

    private static String certificateProblem(String cerPath) {
        File file = cerPath == null ? null : new File(cerPath);
        return file != null && file.isFile() && file.canRead() ? null : "no readable certificate: " + cerPath;
    }

    /** Fails the login with the problem, or brings the VPN online with the session. */
    private void answer(String problem, String session) throws SFException {
        if (mLoginListener == null) {
            throw new SFException("no login result listener");
        }
        if (problem != null) {
            mLoginListener.onLoginFailed(ErrorCode.SF_ERROR_OTHER_ERROR, problem);
            return;
        }
        mSession = session != null ? session : UUID.randomUUID().toString();
        setStatus(IConstants.VPNStatus.VPNONLINE, "login succeeded");
        mLoginListener.onLoginSuccess();
    }

    private void setStatus(IConstants.VPNStatus status, String reason) {
        if (mStatus != status) {
            mStatus = status;
            StatusChangeManager.getInstance().statusChanged(status, new StatusChangedReason(reason));
        }
    }
}
