/*
 * Callback taking the request code a screen was started with and the result code it returned.
 */
package com.syledor.tapatalkpro.ui;

/**
 * Handles the result of a screen it started (request and result codes).
 */
public interface ResultCodeListener {
    void handleRequestResult(int request, int result);
}
