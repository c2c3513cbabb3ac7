/*
 * Immutable pair of a success flag and a payload. FollowDataLoader sends a null payload on failure
 * and an ArrayList of UserBean on success, so callers cast getResponse only after checking
 * isSuccess.
 */
package com.syledor.tapatalkpro.follow;

/**
 * The outcome of a FollowDataLoader request: success and the users of the page (ArrayList of UserBean).
 */
public class ApiResponse {
    private final boolean success;
    private final Object response;

    public ApiResponse(boolean success, Object response) {
        this.success = success;
        this.response = response;
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getResponse() {
        return response;
    }
}
