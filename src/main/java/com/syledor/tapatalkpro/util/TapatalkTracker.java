/*
 * Gathers analytics calls from across the app and writes each one as a debug log line under a
 * single tag; nothing else is sent or stored. Static and instance methods both just format a line.
 * The eager singleton holds no state, so the order of calls never matters.
 */
package com.syledor.tapatalkpro.util;

import android.util.Log;

import java.util.Map;

/**
 * Usage analytics. The analytics service is not rebuilt, so every event is only logged.
 */
public final class TapatalkTracker {
    private static final String TAG = "TapatalkTracker";
    /**
     * Created when the class loads and holds no fields, so its instance methods behave the same
     * whoever obtains it.
     */
    private static final TapatalkTracker instance = new TapatalkTracker();

    /** Which backends an event goes to; the logger takes all of them alike. */
    public enum TrackerType {
        /**
         * The only value, and its name "ALL" appears in brackets at the end of every log line.
         */
        ALL
    }

    public static TapatalkTracker getInstance() {
        return instance;
    }

    public static void startSession() {
        Log.d(TAG, "session start");
    }

    public static void trackEvent(String event, TrackerType type) {
        Log.d(TAG, "event " + event + " [" + type + "]");
    }

    public static void logEvent(String event, TrackerType type) {
        // Delegates to trackEvent, so both produce the same "event" line.
        trackEvent(event, type);
    }

    public static void trackAction(String action, TrackerType type) {
        Log.d(TAG, "action " + action + " [" + type + "]");
    }

    public static void trackEventWithProperty(String event, String property, Object value, TrackerType type) {
        Log.d(TAG, "event " + event + " {" + property + "=" + value + "} [" + type + "]");
    }

    public static void trackCardEvent(String cardType, int position, int page, String target, TrackerType type) {
        Log.d(TAG, "card " + cardType + " position " + position + " page " + page + " " + target + " [" + type + "]");
    }

    public void trackEventWithProperties(String event, Map<String, ?> properties, TrackerType type) {
        Log.d(TAG, "event " + event + " " + properties + " [" + type + "]");
    }

    /**
     * Both overloads only log; the map overload prints its values through the map's toString.
     */
    public void trackAppsFlyer(String event, String value, TrackerType type) {
        Log.d(TAG, "install event " + event + " " + value + " [" + type + "]");
    }

    public void trackAppsFlyer(String event, Map<String, ?> values, TrackerType type) {
        Log.d(TAG, "install event " + event + " " + values + " [" + type + "]");
    }
}
