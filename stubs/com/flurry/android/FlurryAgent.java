// Stand-in for the FlurryAgent, whose service can't be reached here: it keeps whether the agent
// is initialised and logs when it initialises and opens or closes its session.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    boolean initialized;

    static void initialize(FlurryAgent agent, Context context) {
        agent.initialized = true;
        Log.d("FlurryAgent", "initialised");
    }

    static void openOrCloseSession(FlurryAgent agent, Context context, boolean closing) {
        Log.d("FlurryAgent", closing ? "session closed" : "session opened");
    }
}
