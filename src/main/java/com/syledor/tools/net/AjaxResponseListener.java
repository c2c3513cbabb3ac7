/*
 * Callers tell a JSONObject from a JSONArray with instanceof, and they must handle null.
 */
package com.syledor.tools.net;

/**
 * Receives the answer of a web-service request: a JSONObject or JSONArray, or null when it failed.
 */
public abstract class AjaxResponseListener {
    public abstract void onResult(Object result);
}
