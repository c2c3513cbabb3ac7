/*
 * An immutable value handed to BaseNetTask.handleResponse; every field is set once in the
 * constructor.
 */
package com.syledor.tapatalkpro.net;

/**
 * The outcome of one forum call (TapatalkEngine): the XML-RPC method, whether an XML-RPC answer
 * came back, its value (usually a HashMap), and otherwise the error message. A CloudFlare (or other
 * HTML) page in place of get_config/get_forum is a failure with isCloudFlare set and the page as
 * the response.
 */
public class EngineResponse {
    private final String method;
    private final boolean success;
    private final Object response;
    /**
     * Set when no XML-RPC answer came back.
     */
    private final String errorMessage;
    /**
     * True only for the guard-page failure, so it goes with success false and the page as the
     * response.
     */
    private final boolean cloudFlare;

    public EngineResponse(String method, boolean success, Object response, String errorMessage,
                          boolean cloudFlare) {
        this.method = method;
        this.success = success;
        this.response = response;
        this.errorMessage = errorMessage;
        this.cloudFlare = cloudFlare;
    }

    public String getMethod() {
        return method;
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getResponse() {
        return response;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isCloudFlare() {
        return cloudFlare;
    }
}
