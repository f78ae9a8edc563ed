/*
 * Checks that a scan launched against a local licence server that refuses the key ends in onError
 * with the message "Api key is invalid", and that the refusal code 403 is stored in the checker's
 * preferences.
 */
package apikey.verify;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apikey.server.LicenceServer;
import app.cleaner.core.Await;
import scan.junk.JunkScanner;
import scan.junk.ScanInitListener;
import scan.junk.ScanLauncher;

@RunWith(RobolectricTestRunner.class)
public class ApiKeyCheckerTest {
    private LicenceServer server;

    @After
    public void tearDown() {
        // Clears the URL override so later tests do not reach a server that is already stopped.
        System.clearProperty(ApiKeyChecker.URL_PROPERTY);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void refusedKeyEndsInOnErrorAndIsRemembered() throws Exception {
        server = new LicenceServer();
        // Points the checker at the local server; it must be set before the launch.
        System.setProperty(ApiKeyChecker.URL_PROPERTY, server.url());
        Context context = RuntimeEnvironment.getApplication();
        // A one-slot array, because the anonymous listener cannot assign a local variable.
        final String[] error = new String[1];
        ScanLauncher.launch(context, new ScanInitListener() {
            @Override
            public void onSuccess(JunkScanner scanner) {
                // A scanner counts as failure: it fills the slot with text that cannot match the
                // expected message.
                error[0] = "scanner given";
            }

            @Override
            public void onError(String message) {
                error[0] = message;
            }
        });
        // The answer comes from another thread through the main looper, which Await keeps running.
        Await.until(() -> error[0] != null);
        assertEquals("Api key is invalid", error[0]);
        // The default 0 would mean nothing was stored.
        assertEquals(403, context.getSharedPreferences(ApiKeyChecker.PREF_FILE_NAME, Context.MODE_PRIVATE)
                .getInt(ApiKeyChecker.getPrefKey(), 0));
    }
}
