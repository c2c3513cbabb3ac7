/*
 * Thin wrappers over Flurry event logging: one sends a single key-value parameter, and the other
 * hides any Exception.
 */
package com.syledor.tapatalkpro.util;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public final class FlurryLogger {

	static void logEventWithParam(String event, String key, String value) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(key, value);

		FlurryAgent.logEvent(event, params);
	}

	static void logEventSafely(String event) {
		try {
			// Exceptions are discarded without being logged.
			FlurryAgent.logEvent(event);
		} catch (Exception e) {
		}
	}
}
