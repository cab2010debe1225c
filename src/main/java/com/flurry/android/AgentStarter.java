package com.flurry.android;

import android.content.Context;

final class AgentStarter implements Runnable {

    private FlurryAgent agent;
    private Context context;
    private boolean isClosing;

    AgentStarter(FlurryAgent flurryAgent, Context appContext, boolean closing)
    {
        agent = flurryAgent;
        context = appContext;
        isClosing = closing;
    }

    @Override
    public final void run()
    {
        // The agent is initialised once; the session is opened or closed on every run.
        if (!agent.initialized) {
            FlurryAgent.initialize(agent, context);
        }
        FlurryAgent.openOrCloseSession(agent, context, isClosing);
    }
}
