/*
 * Converts settings flags between their wire forms and Java booleans, in both directions.
 */
package com.syledor.tools.net;

/**
 * Settings flags travel as 1/0 (or "1"/"0", "true"/"false"); the screens use booleans.
 */
public final class BooleanConverter {
    private BooleanConverter() {
    }

    public static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof Number) {
            // Any nonzero whole part counts as true: 2 gives true, while 0.5 truncates to 0 and
            // gives false.
            return ((Number) value).intValue() != 0;
        }
        // Other values count as true only for "1" or "true" in any case. Null, "yes" and "0" give
        // false, so the result is never null.
        return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }

    public static int toInt(Boolean value) {
        // Null counts as false and gives 0.
        return value != null && value ? 1 : 0;
    }
}
