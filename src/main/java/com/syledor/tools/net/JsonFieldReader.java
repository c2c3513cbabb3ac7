/*
 * Wraps a single JSONObject and reads typed values with defaults. Boolean reads go through
 * BooleanConverter, so 1/0 and "true" strings work.
 */
package com.syledor.tools.net;

import org.json.JSONObject;

/**
 * Typed reads from a web-service JSON object; flags may come as true/false or 1/0.
 */
public class JsonFieldReader {
    private final JSONObject json;

    public JsonFieldReader(JSONObject json) {
        this.json = json;
    }

    public String optString(String key, String def) {
        // isNull is true both for a missing key and for JSON null, so neither one yields the text
        // "null".
        return json.isNull(key) ? def : json.optString(key, def);
    }

    public int optInteger(String key) {
        // A missing or unconvertible value gives 0. optInt also converts numeric strings.
        return json.optInt(key, 0);
    }

    public boolean optBoolean(String key, boolean def) {
        return getValue(key, Boolean.valueOf(def));
    }

    public String getValue(String key, String def) {
        return optString(key, def);
    }

    public Boolean getValue(String key, Boolean def) {
        Object v = json.opt(key);
        // A missing key or JSON null gives def. Anything else is converted, so "1" becomes true.
        return v == null || v == JSONObject.NULL ? def : BooleanConverter.toBoolean(v);
    }
}
