/*
 * Requests a feed ad that gets no fill and checks the error is posted to the main looper rather
 * than reported during the call.
 */
package app.lock.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorroto.sdk.amberadsdk.feed.base.AmberFeedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    @Test
    public void feedRequestEndsInPostedError() {
        List<String> calls = new ArrayList<>();
        AdLoader.loadAd(RuntimeEnvironment.getApplication(), "26494", 0, new FeedAdLogListener() {
            @Override
            public void onSuccess(AmberFeedAd ad) {
                calls.add("success");
            }

            @Override
            public void onError(String error) {
                // Runs the adapter's own onError before recording the call.
                super.onError(error);
                calls.add("error " + error);
            }
        });
        // Nothing has been reported yet while the main looper has not run.
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one call, an error with reason "no fill", and no success.
        assertEquals(List.of("error no fill"), calls);
    }
}
