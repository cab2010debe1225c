/*
 * Forwards app lifecycle events to the DMOAnalytics manager on a background thread of its own.
 * startDMO builds the shared manager and starts one DMOIntegrator thread. That thread's run method
 * prepares a Looper, creates the Handler, posts a START message to itself and then loops.
 * pauseDMO, resumeDMO and quitDMO post PAUSE, RESUME and QUIT messages to that handler, so they
 * depend on run having already created mHandler. Each message carries a STATE ordinal in its what
 * field, and handleMessage maps it back to the matching analytics notification.
 */
package com.calderex.capinstaller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.welteno.analytics.DMOAnalytics;
import com.welteno.mocha.NSNotification;

public class DMOIntegrator extends Thread {
    
    
    
    
    /**
     * Shared analytics manager, set by startDMO and used on the handler thread for every
     * notification.
     */
    public static DMOAnalytics sharedManager;
    
    /**
     * Each constant's ordinal is sent as Message.what and turned back into the constant with
     * values()[what].
     */
    enum STATE {
        START,
        PAUSE,
        RESUME,
        QUIT
    };
    public Handler mHandler;
    public boolean dmoStarted = false;
    public static DMOIntegrator sharedIntegrator;
    public static Activity unityAct;
    
    
    public static void startDMO( Activity act )
    {
        Log.d( "DMO", "***** STARTED DMOAnalytics BEFORE ****" );
        unityAct = act;
        final String testId = "YOUR_DMO_APP_ID";
        final String testKey = "YOUR_DMO_APP_KEY";
        
        sharedManager = new DMOAnalytics(testId, testKey, unityAct);
        sharedManager.setDebugLogging(true);
        sharedManager.setUseNotificationsForStandardEvents(false); 
        sharedIntegrator = new DMOIntegrator();
        sharedIntegrator.start();
        Log.d( "DMO", "***** STARTED DMOAnalytics AFTER ****" );

    }

	@Override
	public void run() {
        Log.d( "DMO", "*****  run ****" );

		// prepare must come before the Handler is created, so that the no-argument Handler binds
		// to this thread's queue rather than the caller's.
		Looper.prepare();
        
        
        
		 // Keeps the handler setup and the START post to a single pass for this instance.
		 if (!dmoStarted) {
			 
			 dmoStarted = true;
			 
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) { 
			        Log.d( "DMO", "*****  handleMessage run ****" );
					
					switch (STATE.values()[msg.what]) {
					case START:
						sharedManager.appStartNotification(NSNotification.notificationWithNameAndObject(DMOAnalytics.kAnalyticsEvent_ApplicationStart, null));
						break;
					case PAUSE:
						sharedManager.appBackgroundNotification(NSNotification.notificationWithNameAndObject(DMOAnalytics.kAnalyticsEvent_ApplicationBackground, null));
						break;
					case RESUME:
						sharedManager.appForegroundNotification(NSNotification.notificationWithNameAndObject(DMOAnalytics.kAnalyticsEvent_ApplicationForeground, null));
						break;
					case QUIT:
						sharedManager.appQuitNotification(NSNotification.notificationWithNameAndObject(DMOAnalytics.kAnalyticsEvent_ApplicationQuit, null));
						break;
					}					
				}
			};
			// The START event is queued here, not by startInitDMO, and is handled once Looper.loop
			// begins dispatching.
			Message
					.obtain(sharedIntegrator.mHandler,
							STATE.START.ordinal(),
							0, 0).sendToTarget();
			} 
		 
		 yield();
		 
		 // Blocks here, dispatching queued messages for the life of the thread.
		 Looper.loop();
	}
	   
	
    
    /**
     * Only logs; the START message is already posted by run.
     */
    public static void startInitDMO()
    {
        Log.d( "DMO", "*****  DMOAnalytics Send START ****" );
    }
    
    public static void pauseDMO()
    {
        Log.d( "DMO", "*****  DMOAnalytics Send PAUSE ****" );
        Message.obtain(sharedIntegrator.mHandler, STATE.PAUSE.ordinal(), 0, 0).sendToTarget();
    }
    
    public static void resumeDMO()
    {
        Log.d( "DMO", "*****  DMOAnalytics Send RESUME ****" );
        Message.obtain(sharedIntegrator.mHandler, STATE.RESUME.ordinal(), 0, 0).sendToTarget();
    }
    
    public static void quitDMO()
    {
        Log.d( "DMO", "*****  DMOAnalytics Send QUIT ****" );
        Message.obtain(sharedIntegrator.mHandler, STATE.QUIT.ordinal(), 0, 0).sendToTarget();
    }




}
