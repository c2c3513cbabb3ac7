/*
 * A callback without arguments for signalling that some work has finished.
 */
package com.syledor.tapatalkpro.util;

public interface CompletionCallback {

	void onComplete();
}
