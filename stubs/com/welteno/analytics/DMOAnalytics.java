// Stand-in for the DMOAnalytics manager, whose service can't be reached here: it sends nothing,
// and with debug logging on it logs the name of each notification handed to it.
package com.welteno.analytics;

import android.app.Activity;
import android.util.Log;

import com.welteno.mocha.NSNotification;

public class DMOAnalytics {
    public static final String kAnalyticsEvent_ApplicationStart = "app_start";
    public static final String kAnalyticsEvent_ApplicationBackground = "app_background";
    public static final String kAnalyticsEvent_ApplicationForeground = "app_foreground";
    public static final String kAnalyticsEvent_ApplicationQuit = "app_quit";

    private boolean debugLogging;

    public DMOAnalytics(String appId, String appKey, Activity activity) {
    }

    public void setDebugLogging(boolean debugLogging) {
        this.debugLogging = debugLogging;
    }

    public void setUseNotificationsForStandardEvents(boolean useNotifications) {
    }

    public void appStartNotification(NSNotification notification) {
        record(notification);
    }

    public void appBackgroundNotification(NSNotification notification) {
        record(notification);
    }

    public void appForegroundNotification(NSNotification notification) {
        record(notification);
    }

    public void appQuitNotification(NSNotification notification) {
        record(notification);
    }

    private void record(NSNotification notification) {
        if (debugLogging) {
            Log.d("DMOAnalytics", notification.name);
        }
    }
}
