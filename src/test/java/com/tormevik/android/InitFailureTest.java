/*
 * Runs init against a port whose server has been stopped. Exactly one failure call must reach the
 * scripts after the tries, and only one exception report may pass the throttle for the repeated
 * failure. A reporter registered on ExceptionReportManager collects the reports.
 */
package com.tormevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.core.GameHelper;
import com.norvovex.sdk.exception.reporting.ExceptionReport;
import com.norvovex.sdk.exception.reporting.ExceptionReportManager;
import com.norvovex.sdk.exception.reporting.IExceptionReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class InitFailureTest {

    @Test
    public void withTheServerStoppedTheThirdFailureReachesTheScripts() throws Exception {
        // The server is started and then stopped only to get a URL on a port with no listener.
        ApiServer server = ApiServer.start(0);
        String url = server.url();
        server.stop();
        MainActivity activity = GameRun.start(url);
        // The list is thread-safe because the reporter runs on whichever thread handles the
        // failure.
        List<ExceptionReport> reports = new CopyOnWriteArrayList<>();
        ExceptionReportManager.getInstance().registerReporter(new IExceptionReporter() {
            @Override public void log(String message) { }
            @Override public void recordException(ExceptionReport report) { reports.add(report); }
        });
        activity.initWithSdk();
        assertTrue(GameHelper.luaCalls.toString(),
                GameRun.runUntil(() -> GameHelper.luaCalls.stream().anyMatch(c -> c.startsWith("|1|"))));
        // Exactly one failure call is allowed: the failed tries before the last must not reach the
        // scripts.
        assertEquals(1, GameHelper.luaCalls.stream().filter(c -> c.startsWith("|1|")).count());
        // Each try's failure goes to the exception reporters, the same one once in the throttle window.
        assertEquals(1, reports.size());
        // The request URL is the assert's message on failure, and it must end at the init
        // endpoint.
        assertTrue(reports.get(0).getRequestUrl(), reports.get(0).getRequestUrl().endsWith("/v1/user/init"));
    }
}
