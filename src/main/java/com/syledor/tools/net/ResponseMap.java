/*
 * Wraps a raw HashMap of parsed values and reads strings, flags and integers from it. Each
 * conversion falls back to a default. The other readers rely on getString's byte[] decoding.
 */
package com.syledor.tools.net;

import java.util.HashMap;

/**
 * Typed reads from an XML-RPC struct (or any map), where strings may come as byte[] (UTF-8) and
 * numbers or flags as strings. Missing or unreadable values give the default.
 */
public class ResponseMap {
    private final HashMap map;

    public ResponseMap(HashMap map) {
        // A null map becomes an empty one, so every read returns its default rather than failing.
        this.map = map == null ? new HashMap() : map;
    }

    public boolean hasKey(String key) {
        return map.containsKey(key);
    }

    public String getString(String key, String def) {
        Object v = map.get(key);
        if (v instanceof byte[]) {
            try {
                // byte[] values are decoded as UTF-8. Other values use toString, so an Integer 5
                // gives "5".
                return new String((byte[]) v, "UTF-8");
            } catch (Exception e) {
                return def;
            }
        }
        return v == null ? def : v.toString();
    }

    public String optString(String key, String def) {
        return getString(key, def);
    }

    public Boolean getBoolean(String key) {
        return getBoolean(key, Boolean.FALSE);
    }

    public Boolean getBoolean(String key, Boolean def) {
        Object v = map.get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        } else if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        String s = getString(key, null);
        // A present string counts as true only when it is "1" or "true" in any case. So "yes"
        // gives false rather than def; def is used only for a missing key.
        return s == null ? def : Boolean.valueOf("1".equals(s) || "true".equalsIgnoreCase(s));
    }

    public Integer getInteger(String key) {
        Object v = map.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            // A missing key reads as "0". The text is trimmed, so " 12 " gives 12, and non-numeric
            // text gives 0.
            return Integer.valueOf(getString(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getInt(String key) {
        // getInteger never returns null, so the unboxing here never fails.
        return getInteger(key);
    }
}
