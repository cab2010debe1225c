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
        // q_1 is called only while q_2 is false; q_4 always runs after it with the closing flag.
        if (!agent.q_2) {
            FlurryAgent.q_1(agent, context);
        }
        FlurryAgent.q_4(agent, context, isClosing);
    }
}
