/*
 * Checks that AgentStarter initialises the FlurryAgent stub once and then opens or closes its
 * session according to its boolean, reading the stub's log lines in order to see each step.
 */
package com.flurry.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AgentStarterTest {

    private static List<String> agentLog() {
        return ShadowLog.getLogsForTag("FlurryAgent").stream()
                .map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void initialisesOnceThenOpensOrClosesTheSession() {
        Context context = RuntimeEnvironment.getApplication();
        FlurryAgent agent = new FlurryAgent();
        // With false, the first run both initialises the agent and opens the session.
        new AgentStarter(agent, context, false).run();
        assertTrue(agent.initialized);
        assertEquals(Arrays.asList("initialised", "session opened"), agentLog());

        // A later true closes the session and false reopens it, with no second "initialised" line,
        // so initialisation only happens while the agent is not yet initialised.
        new AgentStarter(agent, context, true).run();
        new AgentStarter(agent, context, false).run();
        assertEquals(Arrays.asList("initialised", "session opened", "session closed", "session opened"),
                agentLog());
    }
}
