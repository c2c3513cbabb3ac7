/*
 * Wraps the parsed JSON answer of a request; from returns null for anything that is not a
 * JSONObject, so a caller tests for null before isSuccess.
 */
package com.syledor.tapatalkpro.net;

import org.json.JSONObject;

/**
 * A JSON answer of the web services: {"status": true|false, "data": {...}, "description": "..."}.
 */
public class ServerResponse {
    private final JSONObject json;

    private ServerResponse(JSONObject json) {
        this.json = json;
    }

    /** Null when the request failed (no JSON object came back). */
    public static ServerResponse from(Object result) {
        return result instanceof JSONObject ? new ServerResponse((JSONObject) result) : null;
    }

    public boolean isSuccess() {
        // A missing or non-boolean status counts as failure.
        return json.optBoolean("status", false);
    }

    public JSONObject getData() {
        // Null when data is missing or is not an object.
        return json.optJSONObject("data");
    }
}
