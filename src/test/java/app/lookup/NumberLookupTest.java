/*
 * Runs number lookups against a local server that serves a data file, reached by aliasing the
 * service host in NetManager. A known number gives a record whose pages value is the weight, with
 * tags in author and note. An unknown number gives the server's reason. A stopped server still
 * ends in an error string. The risk bands, labels and color are checked at their edges.
 */
package app.lookup;

import android.app.Application;

import com.renrafen.lib.net.NetManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import app.callrecord.CallRecord;
import app.cleaner.core.Await;
import app.util.RiskUtils;
import server.lookup.NumberLookupServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NumberLookupTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private NumberLookupServer server;

    @Before
    public void setUp() throws Exception {
        server = NumberLookupServer.start(Paths.get(NumberLookupServer.DATA_FILE));
        // Every request to the service host goes to the local server for the whole test.
        NetManager.getInstance().setHostAlias("api.service.example", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        // A null alias removes the redirect so other tests resolve the host normally.
        NetManager.getInstance().setHostAlias("api.service.example", null);
    }

    @Test
    public void knownNumberGivesItsWeightAndTagsAndUnknownOneAnError() throws Exception {
        Object[] known = lookup("+12025550178");
        // A weight of 45 lies in 30..59, so its label is "Medium risk".
        assertEquals(45, ((CallRecord) known[0]).getPages());
        assertEquals("Telemarketing", ((CallRecord) known[0]).author);
        assertEquals("Survey", ((CallRecord) known[0]).note);
        assertEquals("Medium risk", RiskUtils.getRiskLabel(app, RiskUtils.getRiskLevel(((CallRecord) known[0]).getPages())));

        assertEquals("not find this phone number", lookup("+12025550199")[1]);
        // After the server stops, the lookup must still end, with a reason string instead of a
        // record.
        server.stop();
        assertEquals(String.class, lookup("+12025550178")[1].getClass());
    }

    @Test
    public void weightBandsAreLowBelow30MediumBelow60HighFrom60() {
        // The edges of each band: 29 is low, 30 and 59 are medium, 60 is high.
        assertEquals(RiskUtils.LOW_RISK, RiskUtils.getRiskLevel(29));
        assertEquals(RiskUtils.MEDIUM_RISK, RiskUtils.getRiskLevel(30));
        assertEquals(RiskUtils.MEDIUM_RISK, RiskUtils.getRiskLevel(59));
        assertEquals(RiskUtils.HIGH_RISK, RiskUtils.getRiskLevel(60));
        assertEquals("Low risk", RiskUtils.getRiskLabel(app, RiskUtils.LOW_RISK));
        assertEquals("High risk", RiskUtils.getRiskLabel(app, RiskUtils.HIGH_RISK));
        // The high band's color comes from the library's color resource.
        assertEquals(app.getColor(com.renrafen.incalllib.R.color.color_high_risk), RiskUtils.getRiskColor(app, RiskUtils.HIGH_RISK));
    }

    /** {record, null} on a result, {null, reason} on an error. */
    private Object[] lookup(String number) throws InterruptedException {
        // Slot 0 gets the record and slot 1 the reason; exactly one is filled per lookup.
        Object[] outcome = new Object[2];
        NumberLookup.lookup(app, number, new LookupListener() {
            @Override
            public void onResult(CallRecord info) {
                outcome[0] = info;
            }

            @Override
            public void onError(String reason) {
                outcome[1] = reason;
            }
        });
        // The listener is called on the main looper, which Await keeps running until either slot
        // is set.
        Await.until(() -> outcome[0] != null || outcome[1] != null);
        return outcome;
    }
}
