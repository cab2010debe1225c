/*
 * Checks that DMOIntegrator, started from the game activity, runs its own looper thread and turns
 * start, pause, resume and quit calls into the four analytics events in call order. The handler is
 * created on that other thread, so the test polls against one ten-second deadline, and it reads
 * the events from the DMOAnalytics stub's debug log lines.
 */
package com.calderex.capinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.welteno.analytics.DMOAnalytics;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DMOIntegratorTest {

    private static List<String> events() {
        return ShadowLog.getLogsForTag("DMOAnalytics").stream()
                .map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void deliversTheLifecycleInOrderOnItsOwnLooper() throws Exception {
        DMOIntegrator.startDMO(Robolectric.buildActivity(CaptainAmericaActivity.class).setup().get());
        long deadline = System.currentTimeMillis() + 10000;
        // mHandler is set from the integrator's own thread, so the test spins until it is non-null
        // or the deadline passes.
        while (DMOIntegrator.sharedIntegrator.mHandler == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        // The integrator object is itself the thread running the handler's looper.
        assertSame(DMOIntegrator.sharedIntegrator, DMOIntegrator.sharedIntegrator.mHandler.getLooper().getThread());

        DMOIntegrator.startInitDMO();
        DMOIntegrator.pauseDMO();
        DMOIntegrator.resumeDMO();
        DMOIntegrator.quitDMO();
        // Events arrive on the integrator's thread, so the test waits until all four are logged
        // before comparing.
        while (events().size() < 4 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        // Stops the integrator's looper so its thread does not keep running after the test.
        DMOIntegrator.sharedIntegrator.mHandler.getLooper().quit();
        assertEquals(Arrays.asList(DMOAnalytics.kAnalyticsEvent_ApplicationStart,
                DMOAnalytics.kAnalyticsEvent_ApplicationBackground,
                DMOAnalytics.kAnalyticsEvent_ApplicationForeground,
                DMOAnalytics.kAnalyticsEvent_ApplicationQuit), events());
    }
}
