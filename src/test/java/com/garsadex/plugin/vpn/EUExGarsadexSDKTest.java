/*
 * Drives EUExGarsadexSDK through its public entry methods, as the engine would, and checks what
 * reaches the page. Each entry takes a String[] whose first element is the JSON argument. The
 * anonymous EBrowserView collects every loadUrl into pageJs, and callback() turns the newest
 * matching JavaScript call back into a JSONObject. setUp resets the SDK singletons by reflection
 * and then calls initGarsadexSDK, because logins need the listeners that init registers. Tests
 * that reset the singletons again show how a login fails without them. L3VPN logins are driven
 * through runProxyActivity, which plays the system consent and hands the result back.
 */
package com.garsadex.plugin.vpn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garsadex.ssl.ChallengeMessage;
import com.garsadex.ssl.ChangePswMessage;
import com.garsadex.ssl.GarsadexAuthManager;
import com.garsadex.ssl.IConstants;
import com.garsadex.ssl.SmsMessage;
import com.garsadex.ssl.StatusChangeManager;
import com.garsadex.ssl.common.ErrorCode;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVpnService;
import org.zywx.wbpalmstar.engine.EBrowserView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The plug-in as the engine joins it, on a Robolectric Activity, with the SDK's stand-in behind it. */
@RunWith(RobolectricTestRunner.class)
public class EUExGarsadexSDKTest {
    /**
     * Carries a protocol, so the plug-in can build a URL from it; compare the "no protocol"
     * failure below.
     */
    private static final String ADDRESS = "'address':'https://localhost:4430'";
    /**
     * CopyOnWriteArrayList, because callbacks can arrive from another thread while callback()
     * copies and scans the list.
     */
    private final List<String> pageJs = new CopyOnWriteArrayList<>();
    private Activity activity;
    private EUExGarsadexSDK plugin;

    @Before
    public void setUp() throws Exception {
        // Singletons and sApplication persist across tests in one JVM, so both are cleared before
        // the Application is handed over again.
        resetSdk();
        setStatic(EUExGarsadexSDK.class, "sApplication", null);
        EUExGarsadexSDK.onApplicationCreate(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = newPlugin(activity);
        // Registers the login and rand code listeners; without this call every login throws "no
        // login result listener".
        plugin.initGarsadexSDK(data("{}"));
    }

    // Page to plug-in: one test a job.

    @Test
    public void onApplicationCreateHandsTheApplicationToLogins() throws Exception {
        setStatic(EUExGarsadexSDK.class, "sApplication", null);
        // An Activity is not an Application, so the plug-in holds no Application and the SDK
        // rejects the login.
        EUExGarsadexSDK.onApplicationCreate(activity);
        plugin.startPasswordAuthLogin(passwordLogin("EASYAPP", "secret"));
        assertLoginFailed("no Application: onApplicationCreate was not called");
        EUExGarsadexSDK.onApplicationCreate(activity.getApplication());
        plugin.startPasswordAuthLogin(passwordLogin("EASYAPP", "secret"));
        assertLoggedIn();
    }

    @Test
    public void initGarsadexSdkPassesSettingsAndRegistersTheListeners() throws Exception {
        // Fresh singletons, so sdkLog() holds only what this init call passes.
        resetSdk();
        plugin.initGarsadexSDK(data("{'timeOut':15,'logLevel':'Fatal','disableAutoRelogin':true}"));
        String log = sdkLog();
        // timeOut 15 arrives as 15000, and "Fatal" arrives as FATAL.
        assertTrue(log, log.contains("setAuthConnectTimeOut [15000]") && log.contains("setLogLevel [FATAL]"));
        // disableAutoRelogin true leads to disableAutoLogin; enableByPassMode is absent, so it
        // stays false and is not passed on.
        assertTrue(log, log.contains("disableAutoLogin") && !log.contains("enableByPassMode"));
        plugin.startSessionAuthLogin(data("{'session':'s1'," + ADDRESS + "}"));
        plugin.reacquireRandCode(null);
        // No mode is given, so it defaults to EASYAPP and the login needs no permission step;
        // success shows the status listener works.
        assertEquals("onLine", callback("onVpnStatus").getString("status"));
        assertLoggedIn();
        callback("onRndCodeCallback");
    }

    @Test
    public void passwordLoginInL3vpnRunsOnceProxyActivityHasThePermission() throws Exception {
        plugin.startPasswordAuthLogin(passwordLogin("L3VPN", "secret"));
        // An L3VPN login is deferred until ProxyActivity's result comes back, so nothing reaches
        // the page yet.
        assertTrue(pageJs.isEmpty());
        assertEquals(Activity.RESULT_OK, runProxyActivity(Activity.RESULT_OK));
        assertLoggedIn();
        // The deferred login then meets a manager with no listener, and the SDK's exception text
        // reaches the page as onLoginFailed.
        resetSdk();
        plugin.startPasswordAuthLogin(passwordLogin("L3VPN", "secret"));
        runProxyActivity(Activity.RESULT_OK);
        assertLoginFailed("no login result listener");
    }

    @Test
    public void certificateLoginInL3vpnRunsOnceProxyActivityHasThePermission() throws Exception {
        // The SDK accepts a certificate only if the path is a readable file, so certificate()
        // makes a real one.
        String[] login = data("{'mode':'l3vpn'," + ADDRESS + ",'cerPath':'" + certificate() + "','password':'p'}");
        plugin.startCertificateAuthLogin(login);
        assertTrue(pageJs.isEmpty());
        runProxyActivity(Activity.RESULT_OK);
        assertLoggedIn();
        resetSdk();
        plugin.startCertificateAuthLogin(login);
        runProxyActivity(Activity.RESULT_OK);
        assertLoginFailed("no login result listener");
    }

    @Test
    public void sessionLoginUsesTheGivenSession() throws Exception {
        plugin.startSessionAuthLogin(data("{'mode':'L3VPN'," + ADDRESS + ",'session':'s-42'}"));
        assertLoggedIn();
        plugin.getSession(null);
        // The session given to the login comes back unchanged.
        assertEquals("s-42", callback("onGetSession").getString("sessionId"));
    }

    @Test
    public void ticketLoginRunsOnlyWhileTicketAuthIsAvailable() throws Exception {
        plugin.startTicketAuthLogin(data("{'mode':'EASYAPP'}"));
        // Without the ticket app installed, the plug-in sends nothing at all, not even a failure.
        assertTrue(pageJs.isEmpty());
        installTicketApp();
        plugin.startTicketAuthLogin(data("{'mode':'EASYAPP'}"));
        assertLoggedIn();
    }

    @Test
    public void doCertificateAuth() throws Exception {
        // The do* calls need no earlier login here: any non-empty value is accepted and brings the
        // VPN online.
        plugin.doCertificateAuth(data("{'cerPath':'" + certificate() + "','password':'p'}"));
        assertLoggedIn();
    }

    @Test
    public void doPasswordAuth() throws Exception {
        plugin.doPasswordAuth(data("{'username':'alice','password':'secret'}"));
        assertLoggedIn();
    }

    @Test
    public void doRandCodeAuth() throws Exception {
        plugin.doRandCodeAuth(data("{'randCode':'4711'}"));
        assertLoggedIn();
    }

    @Test
    public void doSMSAuth() throws Exception {
        plugin.doSMSAuth(data("{'smsCode':'1234'}"));
        assertLoggedIn();
    }

    @Test
    public void doTokenAuth() throws Exception {
        plugin.doTokenAuth(data("{'token':'t0k3n'}"));
        assertLoggedIn();
    }

    @Test
    public void doRadiusAuth() throws Exception {
        plugin.doRadiusAuth(data("{'radiusCode':'r4d'}"));
        assertLoggedIn();
    }

    @Test
    public void doRenewPasswordAuth() throws Exception {
        plugin.doRenewPasswordAuth(data("{'newPassword':'n3w'}"));
        assertLoggedIn();
    }

    @Test
    public void doRenewPasswordAuthWithOldPassword() throws Exception {
        plugin.doRenewPasswordAuthWithOldPassword(data("{'prePassword':'old','newPassword':'n3w'}"));
        assertLoggedIn();
    }

    @Test
    public void sourcesTestShowsTheUrlInWebActivity() {
        plugin.sourcesTest(data("{'sources':'https://localhost:4430/index.html'}"));
        // sourcesTest starts WebActivity with the URL as an extra; building it from that Intent
        // loads the page.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // WebActivity's WebView is the only child of the content frame.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://localhost:4430/index.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void logoutTakesTheVpnOffline() throws Exception {
        plugin.startPasswordAuthLogin(passwordLogin("EASYAPP", "secret"));
        plugin.logout(null);
        // callback() takes the newest call, so the onLine status sent by the login is skipped.
        JSONObject status = callback("onVpnStatus");
        assertEquals("offLine", status.getString("status"));
        assertEquals("logout", status.getString("changeReason"));
    }

    @Test
    public void getSessionGivesTheSessionUntilLogout() throws Exception {
        plugin.startPasswordAuthLogin(passwordLogin("EASYAPP", "secret"));
        plugin.getSession(null);
        // A password login gets a random UUID session, so only non-emptiness is checked.
        assertFalse(callback("onGetSession").getString("sessionId").isEmpty());
        plugin.logout(null);
        plugin.getSession(null);
        // After logout the session is null, and the JSON carries no sessionId key at all.
        assertFalse(callback("onGetSession").has("sessionId"));
    }

    @Test
    public void reacquireRandCodeSendsThePictureAsBase64Png() throws Exception {
        plugin.reacquireRandCode(null);
        byte[] png = Base64.decode(callback("onRndCodeCallback").getString("base64"), Base64.DEFAULT);
        byte[] signature = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
        // The first 8 bytes must be the PNG file signature, which shows the picture was encoded as
        // PNG before Base64.
        assertArrayEquals(signature, java.util.Arrays.copyOf(png, 8));
    }

    @Test
    public void reacquireSmsCodeReportsTheNewCode() throws Exception {
        plugin.startPasswordAuthLogin(passwordLogin("EASYAPP", "secret"));
        plugin.reacquireSmsCode(null);
        JSONObject sms = callback("onSmsCodeCallback");
        assertEquals(60, sms.getInt("countDown"));
        assertEquals(0, sms.getInt("errCode"));
        assertEquals("sms code sent again", sms.getString("errStr"));
        // The SMS goes to the username of the last password login, "alice".
        assertEquals("alice", sms.getString("phoneNum"));
        assertTrue(sms.getBoolean("stillValid"));
    }

    @Test
    public void changePasswordReportsTheOutcome() throws Exception {
        plugin.changePassword(data("{'prePassword':'old','newPassword':'n3w'}"));
        JSONObject changed = callback("onChangePasswordCallback");
        assertTrue(changed.getBoolean("result"));
        assertEquals("password changed", changed.getString("errorStr"));
        // Cleared so the next lookup cannot find the first call's answer.
        pageJs.clear();
        // Equal old and new passwords are refused with the SDK's own text.
        plugin.changePassword(data("{'prePassword':'same','newPassword':'same'}"));
        JSONObject refused = callback("onChangePasswordCallback");
        assertFalse(refused.getBoolean("result"));
        assertEquals("new password is the same as the old one", refused.getString("errorStr"));
    }

    @Test
    public void ticketAuthAvailableTellsWhetherTheTicketAppIsInstalled() throws Exception {
        plugin.ticketAuthAvailable(null);
        assertFalse(callback("onTicketAuthAvailable").getBoolean("enable"));
        installTicketApp();
        plugin.ticketAuthAvailable(null);
        assertTrue(callback("onTicketAuthAvailable").getBoolean("enable"));
    }

    @Test
    public void queryStatusTellsOnlineFromOffline() throws Exception {
        // Before any login the status is offLine.
        plugin.queryStatus(null);
        assertEquals("offLine", callback("onQueryStatus").getString("status"));
        plugin.startPasswordAuthLogin(passwordLogin("EASYAPP", "secret"));
        plugin.queryStatus(null);
        assertEquals("onLine", callback("onQueryStatus").getString("status"));
    }

    // SDK to page.

    @Test
    public void loginFailureReachesThePageWithItsText() throws Exception {
        // An empty password makes the SDK fail with "username or password is empty".
        plugin.startPasswordAuthLogin(passwordLogin("EASYAPP", ""));
        assertLoginFailed("username or password is empty");
    }

    @Test
    public void loginProcessSendsEachMessageKind() throws Exception {
        // Called directly, as the SDK's listener would be. Each message field becomes a key, and
        // the first argument becomes nextAuthType.
        plugin.onLoginProcess(3, new SmsMessage(7, "sms sent", 30, "555-0100", false));
        JSONObject sms = callback("onLoginProcess");
        assertEquals(7, sms.getInt("errCode"));
        assertEquals("sms sent", sms.getString("errStr"));
        assertEquals(30, sms.getInt("countDown"));
        assertEquals("555-0100", sms.getString("phoneNum"));
        assertFalse(sms.getBoolean("stillValid"));
        assertEquals(3, sms.getInt("nextAuthType"));
        plugin.onLoginProcess(4, new ChangePswMessage(0, "renew", "8 characters"));
        assertEquals("8 characters", callback("onLoginProcess").getString("pswMsg"));
        plugin.onLoginProcess(5, new ChallengeMessage(0, "challenge", "what is 2+2"));
        assertEquals("what is 2+2", callback("onLoginProcess").getString("challengeMsg"));
        plugin.onLoginProcess(6, null);
        // With a null message, only nextAuthType is sent.
        assertEquals("{\"nextAuthType\":6}", callback("onLoginProcess").toString());
    }

    @Test
    public void vpnStatusChangeReachesThePage() throws Exception {
        plugin.startPasswordAuthLogin(passwordLogin("EASYAPP", "secret"));
        JSONObject status = callback("onVpnStatus");
        assertEquals("onLine", status.getString("status"));
        assertEquals("login succeeded", status.getString("changeReason"));
    }

    // The rules and error paths that the jobs rest on.

    @Test
    public void convertUtilReadsLevelAndModeNames() {
        // Names are matched without regard to case; null, "" and any other name give INFO.
        assertEquals(IConstants.LogLevel.WARN, ConvertUtil.getLogLevel("wArN"));
        assertEquals(IConstants.LogLevel.ERROR, ConvertUtil.getLogLevel("ERROR"));
        assertEquals(IConstants.LogLevel.FATAL, ConvertUtil.getLogLevel("fatal"));
        for (String other : new String[]{null, "", "info", "verbose"}) {
            assertEquals(IConstants.LogLevel.INFO, ConvertUtil.getLogLevel(other));
        }
        assertEquals(IConstants.VPNMode.L3VPN, ConvertUtil.getVPNMode("l3VPN"));
        for (String other : new String[]{null, "", "EASYAPP", "L3"}) {
            assertEquals(IConstants.VPNMode.EASYAPP, ConvertUtil.getVPNMode(other));
        }
    }

    @Test
    public void quotesAndBackslashesReachThePageIntact() throws Exception {
        // An apostrophe and backslashes test the escaping that callback() checks: a bare ' would
        // end the page's string early.
        plugin.onLoginFailed(ErrorCode.SF_ERROR_OTHER_ERROR, "it's C:\\vpn\\");
        assertLoginFailed("it's C:\\vpn\\");
    }

    @Test
    public void emptyDataReachesNothing() throws Exception {
        // Cleared so that sdkLog() shows any SDK call made by the empty-data calls below.
        ShadowLog.clear();
        for (String method : new String[]{"startPasswordAuthLogin", "startCertificateAuthLogin",
                "startSessionAuthLogin", "startTicketAuthLogin", "doCertificateAuth", "doPasswordAuth",
                "doRandCodeAuth", "doSMSAuth", "doTokenAuth", "doRadiusAuth", "doRenewPasswordAuth",
                "doRenewPasswordAuthWithOldPassword", "changePassword", "sourcesTest"}) {
            // The cast passes the empty array as the one String[] argument instead of as the list
            // of varargs.
            EUExGarsadexSDK.class.getMethod(method, String[].class).invoke(plugin, (Object) new String[0]);
        }
        // Gives calls made on another thread time to log or call back before the checks.
        Thread.sleep(200);
        assertEquals("", sdkLog());
        assertTrue(pageJs.isEmpty());
        resetSdk();
        // Empty data still registers the listeners but sets no timeout, as the token login below
        // shows.
        plugin.initGarsadexSDK(new String[0]);
        assertFalse(sdkLog().contains("setAuthConnectTimeOut"));
        plugin.doTokenAuth(data("{'token':'t'}"));
        assertLoggedIn();
    }

    @Test
    public void loginWithoutAnAddressOrAnActivityFails() throws Exception {
        // "localhost" has no protocol, so building the URL fails, and that message reaches the
        // page as the failure text.
        plugin.startPasswordAuthLogin(data("{'mode':'EASYAPP','address':'localhost','username':'a','password':'b'}"));
        assertLoginFailed("no protocol: localhost");
        // A plug-in on an Application context cannot supply the Activity a login needs.
        EUExGarsadexSDK onApplication = newPlugin(activity.getApplication());
        onApplication.initGarsadexSDK(data("{}"));
        onApplication.startSessionAuthLogin(data("{'session':'s'," + ADDRESS + "}"));
        assertLoginFailed("can't cast context to Activity");
    }

    @Test
    public void deferredLoginRunsOnlyOnAGrantedProxyResult() throws Exception {
        plugin.startPasswordAuthLogin(passwordLogin("L3VPN", "secret"));
        // A refused consent still returns result 1 from ProxyActivity, but with resultCode
        // RESULT_CANCELED, so the login must not run.
        assertEquals(Activity.RESULT_CANCELED, runProxyActivity(Activity.RESULT_CANCELED));
        // Request code 999 is not the plug-in's, so neither a bare Intent nor one holding a
        // granted result may start the login.
        plugin.onActivityResult(999, 1, new Intent());
        plugin.onActivityResult(999, Activity.RESULT_OK,
                new Intent().putExtra("requestCode", 1).putExtra("resultCode", Activity.RESULT_OK));
        assertTrue(pageJs.isEmpty());
    }

    @Test
    public void vpnPermissionAlreadyGivenNeedsNoConsent() throws Exception {
        // With prepare giving null, ProxyActivity answers at once with result 1 and resultCode
        // RESULT_OK, asking for no consent.
        ShadowVpnService.setPrepareResult(null);
        ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class).setup().get();
        assertEquals(1, shadowOf(proxy).getResultCode());
        assertEquals(Activity.RESULT_OK, shadowOf(proxy).getResultIntent().getIntExtra("resultCode", 0));
        // With the permission already given, an L3VPN login succeeds with no ProxyActivity round
        // trip.
        plugin.startPasswordAuthLogin(passwordLogin("L3VPN", "secret"));
        assertLoggedIn();
    }

    // Helpers.

    private EUExGarsadexSDK newPlugin(Context context) {
        return new EUExGarsadexSDK(context, new EBrowserView(context) {
            @Override
            public void loadUrl(String url) {
                // Records the JavaScript instead of running it.
                pageJs.add(url);
            }
        });
    }

    /**
     * Nulling sInstance makes the next getInstance() build managers with default settings and no
     * listeners.
     */
    private static void resetSdk() throws Exception {
        setStatic(GarsadexAuthManager.class, "sInstance", null);
        setStatic(StatusChangeManager.class, "sInstance", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // The fields are private, so access must be forced before writing them.
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The page's JSON argument, written with ' for ". */
    private static String[] data(String json) {
        // Every ' becomes ", so a value in these tests cannot contain an apostrophe.
        return new String[]{json.replace('\'', '"')};
    }

    private static String[] passwordLogin(String mode, String password) {
        return data("{'mode':'" + mode + "'," + ADDRESS + ",'username':'alice','password':'" + password + "'}");
    }

    private static String certificate() throws Exception {
        // An empty but readable file is enough for the certificate check; it is removed when the
        // JVM exits.
        File file = File.createTempFile("client", ".p12");
        file.deleteOnExit();
        return file.getPath();
    }

    private void installTicketApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = GarsadexAuthManager.TICKET_APP_PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Makes getPackageInfo find the ticket app, so ticketAuthAvailable answers true.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private static String sdkLog() {
        StringBuilder log = new StringBuilder();
        // Only the SDK's tag is read, so Android's own log lines never appear in the result.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GarsadexSDK")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    /**
     * Runs the ProxyActivity that the plug-in started, answers its system consent with the given
     * result, hands ProxyActivity's result to the plug-in as the engine does, and gives back the
     * consent result that ProxyActivity passed on.
     */
    private int runProxyActivity(int consentResult) {
        // Takes the newest start-for-result from the page; it is null, and the next line fails, if
        // the plug-in started nothing.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ProxyActivity.class.getName(), started.intent.getComponent().getClassName());
        ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class, started.intent).setup().get();
        // Under Robolectric, prepare returns a consent Intent by default, so ProxyActivity has
        // asked for one.
        ShadowActivity.IntentForResult consent = shadowOf(proxy).getNextStartedActivityForResult();
        shadowOf(proxy).receiveResult(consent.intent, consentResult, null);
        // ProxyActivity finishes once it has passed the consent result on.
        assertTrue(proxy.isFinishing());
        Intent result = shadowOf(proxy).getResultIntent();
        // Hands over the plug-in's own request code with ProxyActivity's result code 1 and extras,
        // as the engine would.
        plugin.onActivityResult(started.requestCode, shadowOf(proxy).getResultCode(), result);
        return result.getIntExtra("resultCode", 0);
    }

    private void assertLoggedIn() throws Exception {
        assertEquals("onLoginSuccess", callback("onLoginSuccess").getString("result"));
    }

    private void assertLoginFailed(String reason) throws Exception {
        assertEquals("onLoginFailed:" + reason, callback("onLoginFailed").getString("result"));
    }

    /**
     * The JSON of the last call of the page's handler uexGarsadexSDK.NAME, read as the page reads
     * its single-quoted string; waits a while for callbacks from another thread.
     */
    private JSONObject callback(String name) throws Exception {
        // Every callback has this shape: the handler is called only if the page defines it, with
        // the JSON as one single-quoted string.
        String head = "javascript:if(uexGarsadexSDK." + name + "){uexGarsadexSDK." + name + "('";
        // Polls up to 100 times at 50 ms, about 5 seconds, for callbacks from another thread.
        for (int wait = 0; wait < 100; wait++) {
            List<String> calls = new ArrayList<>(pageJs);
            // Scans from the newest call, so a later callback wins over an earlier one of the same
            // name.
            for (int i = calls.size() - 1; i >= 0; i--) {
                String js = calls.get(i);
                if (js.startsWith(head) && js.endsWith("');}")) {
                    // Strips the head and the 4-character tail "');}", leaving the escaped JSON.
                    String literal = js.substring(head.length(), js.length() - 4);
                    StringBuilder json = new StringBuilder();
                    for (int c = 0; c < literal.length(); c++) {
                        assertNotEquals("an unescaped quote ends the string: " + js, '\'', literal.charAt(c));
                        // A backslash keeps the next character literally: it\'s C:\\vpn\\ becomes
                        // it's C:\vpn\.
                        json.append(literal.charAt(c) == '\\' ? literal.charAt(++c) : literal.charAt(c));
                    }
                    return new JSONObject(json.toString());
                }
            }
            Thread.sleep(50);
        }
        // Lists everything received, to show which callbacks did arrive.
        throw new AssertionError("no uexGarsadexSDK." + name + " callback in " + pageJs);
    }
}
