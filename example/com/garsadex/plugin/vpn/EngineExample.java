// The start: does the app engine's part, and no more, under Robolectric (the Android host here).
// It creates the plug-in in the page's Activity and calls it as a page would, with the calls read
// from the file named by -Dcalls (example/calls.txt when none is named), one a line: a method name
// and its JSON argument. It prints each call, each Activity the plug-in starts and each JavaScript
// callback. It asserts nothing.
package com.garsadex.plugin.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;
import org.zywx.wbpalmstar.engine.EBrowserView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EngineExample {
    private final Semaphore callbacks = new Semaphore(0);

    @Test
    public void run() throws Exception {
        EUExGarsadexSDK.onApplicationCreate(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        EUExGarsadexSDK plugin = new EUExGarsadexSDK(page, new EBrowserView(page) {
            @Override
            public void loadUrl(String js) {
                // A picture's Base64 is cut short here; the page gets it whole.
                System.out.println("   <- " + (js.length() > 300 ? js.substring(0, 300) + "... (" + js.length() + " characters)" : js));
                callbacks.release();
            }
        });
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            String[] call = line.trim().split("\\s+", 2);
            if (call[0].isEmpty()) {
                continue;
            }
            System.out.println("-> " + line.trim());
            String[] data = call.length > 1 ? new String[]{call[1]} : new String[0];
            EUExGarsadexSDK.class.getMethod(call[0], String[].class).invoke(plugin, (Object) data);
            runStartedActivity(page, plugin);
            // Callbacks from another thread come a moment later.
            if (callbacks.tryAcquire(1, TimeUnit.SECONDS)) {
                while (callbacks.tryAcquire(200, TimeUnit.MILLISECONDS)) {
                    // the callbacks of this call are not over yet
                }
            } else {
                System.out.println("   (no callback)");
            }
        }
    }

    /** Runs the Activity that the plug-in started, as Android would, and hands back its result. */
    private void runStartedActivity(Activity page, EUExGarsadexSDK plugin) throws Exception {
        Intent intent = shadowOf(page).getNextStartedActivity();
        if (intent == null) {
            return;
        }
        ShadowActivity.IntentForResult forResult = shadowOf(page).getNextStartedActivityForResult();
        Activity started = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        String name = started.getClass().getSimpleName();
        System.out.println("   started " + name + " " + extras(intent));
        ShadowActivity.IntentForResult consent = shadowOf(started).getNextStartedActivityForResult();
        if (consent != null) {
            // Under Robolectric VpnService.prepare asks for the system's consent; grant it.
            System.out.println("   the system's VPN consent, asked by " + name + ": answered as granted");
            ShadowVpnService.setPrepareResult(null);
            shadowOf(started).receiveResult(consent.intent, Activity.RESULT_OK, null);
        }
        if (forResult != null && forResult.requestCode >= 0) {
            int resultCode = shadowOf(started).getResultCode();
            Intent result = shadowOf(started).getResultIntent();
            System.out.println("   " + name + " result " + resultCode + " " + extras(result));
            plugin.onActivityResult(forResult.requestCode, resultCode, result);
        }
        shadowOf(page).clearNextStartedActivities();
    }

    private static String extras(Intent intent) {
        StringBuilder text = new StringBuilder("{");
        if (intent != null && intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                text.append(text.length() > 1 ? ", " : "").append(key).append('=').append(intent.getExtras().get(key));
            }
        }
        return text.append('}').toString();
    }
}
