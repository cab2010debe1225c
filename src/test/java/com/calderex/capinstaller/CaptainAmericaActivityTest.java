/*
 * Robolectric tests of the app's launcher activity and of its package lookup. The first test finds
 * the launcher class from the manifest's launch intent instead of naming it, builds it with
 * setup(), and checks a log line and that the latest wake lock is held only while the activity is
 * resumed. The second probes CapPackageInfo.getPackgageInfo with the app's own package name and
 * two near misses.
 */
package com.calderex.capinstaller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class CaptainAmericaActivityTest {

    /** The start: the launcher entry of the manifest, taken through pause, resume and destroy. */
    @Test
    public void launchesAndHoldsTheWakeLockOnlyInFront() throws Exception {
        // Echoes Log output to stdout so the activity's log lines show up in the test run.
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        // setup() runs create, start and resume, so by the next checks the activity is in front
        // and should hold the lock.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        assertTrue(ShadowLog.getLogsForTag("PI").stream()
                .anyMatch(item -> item.msg.equals("*** PI found:com.calderex.capinstaller")));
        // Only the most recently created wake lock is checked, so the activity's lock must be the
        // last one made during setup.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        // Pausing alone must release the lock, and resuming must take it again.
        controller.pause();
        assertFalse(lock.isHeld());
        controller.resume();
        assertTrue(lock.isHeld());
        // The full teardown must leave the lock released, not only a single pause.
        controller.pause().stop().destroy();
        assertFalse(lock.isHeld());
    }

    @Test
    public void findsOnlyAnExactlyNamedPackage() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(CapPackageInfo.getPackgageInfo("com.calderex.capinstaller", app));
        // A name one character short and one with an extra segment both fail, so a prefix or
        // substring match is not enough.
        assertFalse(CapPackageInfo.getPackgageInfo("com.calderex.capinstalle", app));
        assertFalse(CapPackageInfo.getPackgageInfo("com.calderex.capinstaller.x", app));
    }
}
