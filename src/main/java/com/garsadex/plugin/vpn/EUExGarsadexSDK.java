/*
 * Connects page scripts to the authentication SDK: public methods start or continue a login, query
 * state, or change a password, and answers reach the page as JavaScript calls. initGarsadexSDK
 * registers this object as the login-result, random-code and status listener, so SDK events are
 * forwarded only after it has run. Each start*AuthLogin call passes the Application stored by
 * onApplicationCreate. For an L3VPN password or certificate login, a non-null Intent from
 * VpnServiceManager.prepare defers the login. The login is stored in mCallBack, ProxyActivity is
 * launched, and onActivityResult runs mCallBack when the proxy returns a granted result.
 */
package com.garsadex.plugin.vpn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.BaseMessage;
import com.garsadex.ssl.ChallengeMessage;
import com.garsadex.ssl.ChangePasswordResult;
import com.garsadex.ssl.ChangePswMessage;
import com.garsadex.ssl.IConstants;
import com.garsadex.ssl.LoginResultListener;
import com.garsadex.ssl.OnStatusChangedListener;
import com.garsadex.ssl.RandCodeListener;
import com.garsadex.ssl.SFException;
import com.garsadex.ssl.GarsadexAuthManager;
import com.garsadex.ssl.SmsMessage;
import com.garsadex.ssl.StatusChangeManager;
import com.garsadex.ssl.StatusChangedReason;
import com.garsadex.ssl.common.ErrorCode;
import com.garsadex.ssl.l3vpn.service.VpnServiceManager;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.zywx.wbpalmstar.engine.DataHelper;
import org.zywx.wbpalmstar.engine.EBrowserView;
import org.zywx.wbpalmstar.engine.universalex.EUExBase;

/**
 * Plugin bridge between page JavaScript and GarsadexAuthManager. Each entry method reads a JSON
 * object from data[0] into DataBean. Results and SDK events go back to the page through
 * callBackPluginJs.
 */
public class EUExGarsadexSDK extends EUExBase
        implements LoginResultListener, RandCodeListener, OnStatusChangedListener {
    private String TAG = EUExGarsadexSDK.class.getSimpleName();
    /**
     * Static, so it is shared by every instance of this plugin. It is set only by
     * onApplicationCreate and read by the start*AuthLogin methods.
     */
    private static Application sApplication;
    /**
     * Holds the one deferred login. Each L3VPN password or certificate login that takes the
     * ProxyActivity path replaces it, and only onActivityResult runs it.
     */
    private Callback mCallBack;

    public EUExGarsadexSDK(Context context, EBrowserView eBrowserView) {
        super(context, eBrowserView);
    }

    /**
     * Any Context that is not the Application itself is ignored and leaves sApplication unchanged.
     */
    public static void onApplicationCreate(Context context) {
        if (context instanceof Application) {
            sApplication = (Application) context;
        }
    }

    /**
     * Config is applied before the listeners are registered. A missing argument makes initConfig
     * return early, but the listeners are still registered.
     */
    public void initGarsadexSDK(String[] data) {
        initConfig(data);
        initListener();
    }

    /**
     * 设置配置信息
     */
    private void initConfig(String[] data) {
        if (data == null || data.length == 0) {
            Log.error(TAG, "initConfig fail");
            return;
        }
        // The timeOut value is multiplied by 1000 before it is passed to setAuthConnectTimeOut;
        // for example, 15 becomes 15000.
        DataBean dataBean = DataHelper.gson.fromJson(data[0], DataBean.class);
        //设置超时时间
        GarsadexAuthManager.getInstance().setAuthConnectTimeOut(dataBean.getTimeOut() * 1000);
        //设置日志输出级别
        GarsadexAuthManager.getInstance().setLogLevel(ConvertUtil.getLogLevel(dataBean.getLogLevel()));
        // Both flags can only switch a feature on. A false value makes no call, so this method
        // never turns auto relogin back on or bypass mode off.
        if (dataBean.getDisableAutoRelogin()) {
            GarsadexAuthManager.getInstance().disableAutoLogin();
        }
        if (dataBean.getEnableByPassMode()) {
            GarsadexAuthManager.getInstance().enableByPassMode();
        }
    }

    /**
     * 设置监听方法
     */
    private void initListener() {
        // All three registrations share one try. An SFException stops the remaining registrations,
        // and the error is only logged.
        try {
            GarsadexAuthManager.getInstance().setLoginResultListener(this);
            StatusChangeManager.getInstance().addStatusChangedListener(this);
            GarsadexAuthManager.getInstance().setRandCodeListener(this);
        } catch (SFException e) {
            Log.error(TAG, "initListener error", e);
        }
    }

    /**
     * 账号密码认证登陆
     */
    public void startPasswordAuthLogin(String[] data) {
        // With no argument the call is only logged, and the page receives no onLoginFailed.
        if (data == null || data.length == 0) {
            Log.error(TAG, "startPasswordAuthLogin fail");
            return;
        }
        DataBean dataBean = DataHelper.gson.fromJson(data[0], DataBean.class);
        try {
            // Because getVPNMode defaults to EASYAPP, only the mode text "L3VPN" can take the
            // deferred path below.
            final IConstants.VPNMode vpnMode = ConvertUtil.getVPNMode(dataBean.getMode());
            String address = dataBean.getAddress();
            final String username = dataBean.getUsername();
            final String password = dataBean.getPassword();
            // The URL is parsed before the Activity check. A malformed address is reported through
            // onLoginFailed.
            final URL url = new URL(address);

            // The SDK is given the context cast to Activity, so a non-Activity context is reported
            // through onLoginFailed before any SDK call.
            if (!(mContext instanceof Activity)) {
                onLoginFailed(ErrorCode.SF_ERROR_OTHER_ERROR, "can't cast context to Activity");
                return;
            }

            // Login is deferred only when prepare returns an Intent and the mode is L3VPN.
            // Otherwise it starts at once, for example in EASYAPP mode even when an Intent is
            // returned.
            Intent intent = VpnServiceManager.getInstance().prepare(mContext);
            if (intent != null && vpnMode == IConstants.VPNMode.L3VPN) {
                // ProxyActivity is launched first and the login is then stored in mCallBack;
                // nothing runs it until onActivityResult.
                startProxyActivity();
                mCallBack = new Callback() {
                    @Override
                    public void load() {
                        // This body runs after startPasswordAuthLogin has returned, so the outer
                        // catch blocks never see its exceptions.
                        try {
                            GarsadexAuthManager.getInstance()
                                    .startPasswordAuthLogin(sApplication, (Activity) mContext, vpnMode, url, username, password);
                        } catch (SFException e) {
                            // Failures in the deferred login reach the page through onLoginFailed.
                            e.printStackTrace();
                            onLoginFailed(ErrorCode.SF_ERROR_OTHER_ERROR, e.getMessage());
                        }
                    }
                };

            } else {
                // Direct path: the mode is not L3VPN, or prepare returned null.
                GarsadexAuthManager.getInstance()
                        .startPasswordAuthLogin(sApplication, (Activity) mContext, vpnMode, url, username, password);
            }
        } catch (MalformedURLException e) {
            Log.error(TAG, "startPasswordAuthLogin url error", e);
            onLoginFailed(ErrorCode.SF_ERROR_OTHER_ERROR, e.getMessage());
        } catch (SFException e) {
            Log.error(TAG, "startPasswordAuthLogin error", e);
            onLoginFailed(ErrorCode.SF_ERROR_OTHER_ERROR, e.getMessage());
        }

    }

    /**
     * 证书认证登陆
     */
    public void startCertificateAuthLogin(String[] data) {
        // Follows the same flow as startPasswordAuthLogin, with a certificate path in place of the
        // username. The URL and the fields are read before the Activity check.
        if (data == null || data.length == 0) {
            Log.error(TAG, "startCertificateAuthLogin fail");
            return;
        }
        DataBean dataBean = DataHelper.gson.fromJson(data[0], DataBean.class);
        try {
            final IConstants.VPNMode vpnMode = ConvertUtil.getVPNMode(dataBean.getMode());
            final URL url = new URL(dataBean.getAddress());
            final String cerPath = dataBean.getCerPath();
            final String password = dataBean.getPassword();
            if (!(mContext instanceof Activity)) {
                onLoginFailed(ErrorCode.SF_ERROR_OTHER_ERROR, "can't cast context to Activity");
                return;
            }

            // Uses the same defer rule as the password login, and overwrites any login stored in
            // mCallBack earlier.
            Intent intent = VpnServiceManager.getInstance().prepare(mContext);
            if (intent != null && vpnMode == IConstants.VPNMode.L3VPN) {
                startProxyActivity();

                mCallBack = new Callback() {
                    @Override
                    public void load() {
                        try {
                            // Like the password variant, this deferred call runs outside the outer
                            // try and reports its own SFException.
                            GarsadexAuthManager.getInstance()
                                    .startCertificateAuthLogin(sApplication, (Activity) mContext, vpnMode, url, cerPath,
                                            password);
                        } catch (SFException e) {
                            e.printStackTrace();
                            onLoginFailed(ErrorCode.SF_ERROR_OTHER_ERROR, e.getMessage());
                        }

                    }
                };
            } else {
                GarsadexAuthManager.getInstance()
                        .startCertificateAuthLogin(sApplication, (Activity) mContext, vpnMode, url, cerPath, password);
            }
        } catch (MalformedURLException e) {
            Log.error(TAG, "startCertificateAuthLogin url error", e);
            onLoginFailed(ErrorCode.SF_ERROR_OTHER_ERROR, e.getMessage());
        } catch (SFException e) {
            Log.error(TAG, "startCertificateAuthLogin error", e);
            onLoginFailed(ErrorCode.SF_ERROR_OTHER_ERROR, e.getMessage());
        }
    }

    /**
     * 函数说明:session认证登陆
     */
    public void startSessionAuthLogin(String[] data) {
        // Session login never calls prepare and never defers. It starts at once, even in L3VPN
        // mode.
        if (data == null || data.length == 0) {
            Log.error(TAG, "startSessionAuthLogin fail");
            return;
        }
        DataBean dataBean = DataHelper.gson.fromJson(data[0], DataBean.class);
        try {
            IConstants.VPNMode vpnMode = ConvertUtil.getVPNMode(dataBean.getMode());
            URL url = new URL(dataBean.getAddress());
            String session = dataBean.getSession();
            if (!(mContext instanceof Activity)) {
                onLoginFailed(ErrorCode.SF_ERROR_OTHER_ERROR, "can't cast context to Activity");
                return;
            }
            // Both failure kinds, a malformed address and an SFException, are reported through
            // onLoginFailed.
            GarsadexAuthManager.getInstance().startSessionAuthLogin(sApplication, (Activity) mContext, vpnMode, url, session);
        } catch (MalformedURLException e) {
            Log.error(TAG, "startSessionAuthLogin url error", e);
            onLoginFailed(ErrorCode.SF_ERROR_OTHER_ERROR, e.getMessage());
        } catch (SFException e) {
            Log.error(TAG, "startSessionAuthLogin error", e);
            onLoginFailed(ErrorCode.SF_ERROR_OTHER_ERROR, e.getMessage());
        }
    }

    /**
     * 函数说明:码票认证登陆
     */
    public void startTicketAuthLogin(String[] data) {
        if (data == null || data.length == 0) {
            Log.error(TAG, "startTicketAuthLogin fail");
            return;
        }
        // When ticket login is unavailable the method returns silently. Unlike the other failure
        // paths of the start methods, no onLoginFailed is sent.
        boolean supportLogin = GarsadexAuthManager.getInstance().ticketAuthAvailable(mContext);
        if (!supportLogin) {
            return;
        }
        DataBean dataBean = DataHelper.gson.fromJson(data[0], DataBean.class);
        // No URL is parsed, so only SFException is caught, and the mode is resolved outside the
        // try.
        IConstants.VPNMode vpnMode = ConvertUtil.getVPNMode(dataBean.getMode());
        try {
            if (!(mContext instanceof Activity)) {
                onLoginFailed(ErrorCode.SF_ERROR_OTHER_ERROR, "can't cast context to Activity");
                return;
            }
            GarsadexAuthManager.getInstance().startTicketAuthLogin(sApplication, (Activity) mContext, vpnMode);
        } catch (SFException e) {
            Log.error(TAG, "startTicketAuthLogin error", e);
            onLoginFailed(ErrorCode.SF_ERROR_OTHER_ERROR, e.getMessage());
        }
    }

    /**
     * 函数说明: 二次认证——证书
     */
    public void doCertificateAuth(String[] data) {
        // This and the other do*Auth steps only log an SFException. The page gets no failure
        // callback from these methods themselves.
        if (data == null || data.length == 0) {
            Log.error(TAG, "doCertificateAuth fail");
            return;
        }
        DataBean dataBean = DataHelper.gson.fromJson(data[0], DataBean.class);
        String cerPath = dataBean.getCerPath();
        String password = dataBean.getPassword();
        try {
            // The certificate path and password go to the SDK as read from the JSON, without
            // checks.
            GarsadexAuthManager.getInstance().doCertificateAuth(cerPath, password);
        } catch (SFException e) {
            Log.error(TAG, "doCertificateAuth error", e);
        }
    }

    /**
     * 函数说明:口令认证
     */
    public void doPasswordAuth(String[] data) {
        if (data == null || data.length == 0) {
            Log.error(TAG, "doPasswordAuth fail");
            return;
        }
        DataBean dataBean = DataHelper.gson.fromJson(data[0], DataBean.class);
        String username = dataBean.getUsername();
        String password = dataBean.getPassword();
        try {
            // Unlike startPasswordAuthLogin, this call needs no URL, mode or Activity.
            GarsadexAuthManager.getInstance().doPasswordAuth(username, password);
        } catch (SFException e) {
            Log.error(TAG, "doPasswordAuth error", e);
        }
    }

    /**
     * 函数说明:二次认证——验证码
     */
    public void doRandCodeAuth(String[] data) {
        if (data == null || data.length == 0) {
            Log.error(TAG, "doRandCodeAuth fail");
            return;
        }
        DataBean dataBean = DataHelper.gson.fromJson(data[0], DataBean.class);
        String randCode = dataBean.getRandCode();
        try {

            // The randCode would normally answer the image last sent through onShowRandCode.
            GarsadexAuthManager.getInstance().doRandCodeAuth(randCode);
        } catch (SFException e) {
            Log.error(TAG, "doRandCodeAuth error", e);
        }
    }

    /**
     * 函数说明:二次认证——短信验证
     */
    public void doSMSAuth(String[] data) {
        if (data == null || data.length == 0) {
            Log.error(TAG, "doSMSAuth fail");
            return;
        }
        DataBean dataBean = DataHelper.gson.fromJson(data[0], DataBean.class);
        String smsCode = dataBean.getSmsCode();
        try {
            // The smsCode is passed on unchanged; reacquireSmsCode is the way to request a new
            // one.
            GarsadexAuthManager.getInstance().doSMSAuth(smsCode);
        } catch (SFException e) {
            Log.error(TAG, "doSMSAuth error", e);
        }
    }

    /**
     * 函数说明: 二次认证--token验证
     */
    public void doTokenAuth(String[] data) {
        if (data == null || data.length == 0) {
            Log.error(TAG, "doTokenAuth fail");
            return;
        }
        DataBean dataBean = DataHelper.gson.fromJson(data[0], DataBean.class);
        String token = dataBean.getToken();
        try {
            // The token string is forwarded as read, with no empty check.
            GarsadexAuthManager.getInstance().doTokenAuth(token);
        } catch (SFException e) {
            Log.error(TAG, "doTokenAuth error", e);
        }
    }

    /**
     * doRadiusAuth：函数说明:二次认证 —— Radius
     */
    public void doRadiusAuth(String[] data) {
        if (data == null || data.length == 0) {
            Log.error(TAG, "doRadiusAuth fail");
            return;
        }
        DataBean dataBean = DataHelper.gson.fromJson(data[0], DataBean.class);
        String radiusCode = dataBean.getRadiusCode();
        try {
            // Only the radiusCode field of the JSON is read.
            GarsadexAuthManager.getInstance().doRadiusAuth(radiusCode);
        } catch (SFException e) {
            Log.error(TAG, "doRadiusAuth error", e);
        }
    }

    /**
     * 函数说明:二次认证——修改密码：不输入旧密码
     */
    public void doRenewPasswordAuth(String[] data) {
        if (data == null || data.length == 0) {
            Log.error(TAG, "doRenewPasswordAuth fail");
            return;
        }
        DataBean dataBean = DataHelper.gson.fromJson(data[0], DataBean.class);
        String newPassword = dataBean.getNewPassword();
        try {
            // Single-argument overload with the new password only;
            // doRenewPasswordAuthWithOldPassword uses the two-argument form.
            GarsadexAuthManager.getInstance().doRenewPasswordAuth(newPassword);
        } catch (SFException e) {
            Log.error(TAG, "doRenewPasswordAuth error", e);
        }
    }


    /**
     * Makes no SDK call and sends no callback. It opens WebActivity with the "sources" value as
     * the "url" extra.
     */
    public void sourcesTest(String[] data) {
        if (data == null || data.length == 0) {
            Log.error(TAG, "sourcesTest fail");
            return;
        }
        DataBean dataBean = DataHelper.gson.fromJson(data[0], DataBean.class);
        String url = dataBean.getSources();
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }


    /**
     * 函数说明:二次认证——修改密码：输入旧密码
     */
    public void doRenewPasswordAuthWithOldPassword(String[] data) {
        if (data == null || data.length == 0) {
            Log.error(TAG, "doRenewPasswordAuthWithOldPassword fail");
            return;
        }
        DataBean dataBean = DataHelper.gson.fromJson(data[0], DataBean.class);
        String prePassword = dataBean.getPrePassword();
        String newPassword = dataBean.getNewPassword();
        try {
            // The two-argument overload takes the old password first and the new one second.
            GarsadexAuthManager.getInstance().doRenewPasswordAuth(prePassword, newPassword);
        } catch (SFException e) {
            Log.error(TAG, "doRenewPasswordAuthWithOldPassword error", e);
        }
    }

    /**
     * 函数说明:vpn注销接口调用
     */
    public void logout(String[] data) {
        // The argument array is not read, and this method sends no callback of its own.
        GarsadexAuthManager.getInstance().vpnLogout();
    }

    /**
     * 函数说明:获取session
     */
    public void getSession(String[] data) {
        // Runs on the calling thread. With org.json, putting a null session removes the key, so
        // the page would receive {}.
        String session = GarsadexAuthManager.getInstance().getSession();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sessionId", session);
            callBackPluginJs("uexGarsadexSDK.onGetSession", jsonObject.toString());
        } catch (JSONException e) {
            Log.error(TAG, "getSession json error", e);
        }
    }

    /**
     * 函数说明:更新验证码接口
     */
    public void reacquireRandCode(String[] data) {
        // Nothing is returned here. In this class, random-code images reach the page only through
        // onShowRandCode.
        GarsadexAuthManager.getInstance().reacquireRandCode();
    }

    /**
     * 函数说明:动态更新短信接口
     */
    public void reacquireSmsCode(String[] data) {
        // The SDK call and the callback run on a new thread, not on the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    SmsMessage smsMessage = GarsadexAuthManager.getInstance().reacquireSmsCode();
                    if (smsMessage != null) {
                        jsonObject.put("countDown", smsMessage.getCountDown());
                        jsonObject.put("errCode", smsMessage.getErrorCode());
                        jsonObject.put("errStr", smsMessage.getErrorStr());
                        jsonObject.put("phoneNum", smsMessage.getPhoneNum());
                        jsonObject.put("stillValid", smsMessage.isStillValid());

                    }
                    // Sent even when smsMessage is null, as {}. The error keys are errCode and
                    // errStr, while changePassword uses errorStr.
                    callBackPluginJs("uexGarsadexSDK.onSmsCodeCallback", jsonObject.toString());
                } catch (JSONException e) {
                    Log.error(TAG, "reacquireSmsCode json error", e);
                } catch (Exception e) {
                    Log.error(TAG, "reacquireSmsCode error", e);
                }
            }
        }).start();
    }

    /**
     * 函数说明:修改密码接口
     */
    public void changePassword(String[] data) {
        if (data == null || data.length == 0) {
            Log.error(TAG, "changePassword fail");
            return;
        }
        DataBean dataBean = DataHelper.gson.fromJson(data[0], DataBean.class);
        final String prePassword = dataBean.getPrePassword();
        final String newPassword = dataBean.getNewPassword();
        // The SDK call and the callback run on a new thread. The page receives, for example,
        // {"errorStr":"...","result":true}, where result is the success flag.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ChangePasswordResult result = GarsadexAuthManager.getInstance().changePassword(prePassword, newPassword);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errorStr", result.getResultStr());
                    jsonObject.put("result", result.isSuccess());
                    callBackPluginJs("uexGarsadexSDK.onChangePasswordCallback", jsonObject.toString());
                } catch (JSONException e) {
                    Log.error(TAG, "changePassword json error", e);
                }
            }
        }).start();

    }

    /**
     * 函数说明:码票是否可用接口
     */
    public void ticketAuthAvailable(String[] data) {
        // startTicketAuthLogin uses the same check as its gate, so a page can call this first to
        // learn whether a ticket login will do anything.
        boolean enable = GarsadexAuthManager.getInstance().ticketAuthAvailable(mContext);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("enable", enable);
            callBackPluginJs("uexGarsadexSDK.onTicketAuthAvailable", jsonObject.toString());
        } catch (JSONException e) {
            Log.error(TAG, "ticketAuthAvailable json error", e);
        }
    }

    /**
     * 函数说明:vpn状态查询
     */
    public void queryStatus(String[] data) {
        String status;

        // Only VPNONLINE maps to "onLine"; every other status is reported as "offLine".
        if (GarsadexAuthManager.getInstance().queryStatus() == IConstants.VPNStatus.VPNONLINE) {
            status = "onLine";
        } else {
            status = "offLine";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
            callBackPluginJs("uexGarsadexSDK.onQueryStatus", jsonObject.toString());
        } catch (JSONException e) {
            Log.error(TAG, "queryStatus json error", e);
        }

    }

    @Override
    protected boolean clean() {
        // Releases nothing and unregisters none of the listeners added in initListener.
        return false;
    }


    @Override
    public void onShowRandCode(Drawable drawable) {
        JSONObject jsonObject = new JSONObject();
        // The cast requires the SDK to supply a BitmapDrawable; any other Drawable type throws
        // ClassCastException here.
        BitmapDrawable btDrawable = (BitmapDrawable) drawable;
        String pic = ConvertUtil.bitmap2Byte(btDrawable.getBitmap());
        try {
            jsonObject.put("base64", pic);
            callBackPluginJs("uexGarsadexSDK.onRndCodeCallback", jsonObject.toString());
        } catch (JSONException e) {
            Log.error(TAG, "onShowRandCode json error", e);
        }
    }

    @Override
    public void onLoginFailed(ErrorCode errorCode, String s) {
        JSONObject jsonObject = new JSONObject();
        try {
            // errorCode is not sent, only the text with a prefix. For example, s = "timeout" gives
            // {"result":"onLoginFailed:timeout"}.
            jsonObject.put("result", "onLoginFailed:" + s);
            callBackPluginJs("uexGarsadexSDK.onLoginFailed", jsonObject.toString());
        } catch (JSONException e) {
            Log.error(TAG, "onLoginFailed json error", e);
        }
    }

    @Override
    public void onLoginProcess(int nextAuthType, BaseMessage baseMessage) {
        JSONObject jsonObject = new JSONObject();
        try {
            // errCode and errStr are added only when a message exists, but nextAuthType is always
            // sent. An SmsMessage adds countDown, phoneNum and stillValid, a ChangePswMessage adds
            // pswMsg, and a ChallengeMessage adds challengeMsg.
            if (baseMessage != null) {
                jsonObject.put("errCode", baseMessage.getErrorCode());
                jsonObject.put("errStr", baseMessage.getErrorStr());
                if (baseMessage instanceof SmsMessage) {
                    SmsMessage smsMessage = (SmsMessage) baseMessage;
                    jsonObject.put("countDown", smsMessage.getCountDown());
                    jsonObject.put("phoneNum", smsMessage.getPhoneNum());
                    jsonObject.put("stillValid", smsMessage.isStillValid());
                } else if (baseMessage instanceof ChangePswMessage) {
                    String msg = ((ChangePswMessage) baseMessage).getPolicyMsg();
                    jsonObject.put("pswMsg", msg);
                } else if (baseMessage instanceof ChallengeMessage) {

                    jsonObject.put("challengeMsg", ((ChallengeMessage) baseMessage).getChallengeMsg());
                }
            }
            jsonObject.put("nextAuthType", nextAuthType);
            callBackPluginJs("uexGarsadexSDK.onLoginProcess", jsonObject.toString());
        } catch (JSONException e) {
            Log.error(TAG, "onLoginProcess json error", e);
        }
    }


    @Override
    public void onLoginSuccess() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", "onLoginSuccess");
            callBackPluginJs("uexGarsadexSDK.onLoginSuccess", jsonObject.toString());
        } catch (JSONException e) {
            Log.error(TAG, "onLoginProcess json error", e);
        }
    }

    /**
     * 函数说明:vpn状态改变监听
     */
    @Override
    public void onStatusCallback(IConstants.VPNStatus vpnStatus, StatusChangedReason statusChangedReason) {
        JSONObject jsonObject = new JSONObject();
        try {
            String status;
            // Compares enum names and splits statuses the same way as queryStatus.
            // statusChangedReason is read without a null check.
            if (vpnStatus.name().equals(IConstants.VPNStatus.VPNONLINE.name())) {
                status = "onLine";
            } else {
                status = "offLine";
            }
            jsonObject.put("changeReason", statusChangedReason.getReasonDes());
            jsonObject.put("status", status);
            callBackPluginJs("uexGarsadexSDK.onVpnStatus", jsonObject.toString());
        } catch (JSONException e) {
            Log.error(TAG, "onStatusCallback json error", e);
        }
    }


    /**
     * JSON is sent to the page as a call like uexGarsadexSDK.onX('{...}'), guarded so it runs only
     * when the handler is defined. Backslashes must be doubled before quotes are escaped.
     * Otherwise the backslash added for each quote would be doubled too. Example: {"a":"it's"}
     * becomes {"a":"it\'s"}.
     */
    private void callBackPluginJs(String methodName, String jsonData) {
        // the JSON is embedded in a single-quoted JS string literal
        String escaped = jsonData.replace("\\", "\\\\").replace("'", "\\'");
        String js = "javascript:if(" + methodName + "){"
                + methodName + "('"
                + escaped + "');}";
        onCallback(js);

    }

    private void startProxyActivity() {
        Intent intent = new Intent(mContext, ProxyActivity.class);
        // Request code 999 is given here, but onActivityResult does not check requestCode. It
        // relies on the result code and extras instead.
        startActivityForResult(intent, 999);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The proxy must return result code 1 with its own request and result codes as extras. A
        // missing extra defaults to -2 and fails the check. Only RESULT_OK for
        // REQUEST_VPN_PERMISSION runs mCallBack, and any other outcome sends nothing to the page.
        if (resultCode == 1) {
            int activityRequestCode = data.getIntExtra("requestCode", -2);
            int activityResultCode = data.getIntExtra("resultCode", -2);
            if (activityResultCode == Activity.RESULT_OK && activityRequestCode == ProxyActivity.REQUEST_VPN_PERMISSION) {
                mCallBack.load();
            }
        }
    }

    /**
     * A single-method hook for a login postponed until onActivityResult; it is implemented inline
     * by the password and certificate logins.
     */
    interface Callback {
        void load();
    }

}
