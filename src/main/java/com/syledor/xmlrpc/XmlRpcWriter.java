/*
 * Builds XML-RPC request text in a StringBuilder: methodCall wraps each list element in a param,
 * and writeValue chooses the element by the value's runtime type and recurses into lists, arrays
 * and maps. The output has no whitespace between tags.
 */
package com.syledor.xmlrpc;

import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Writes XML-RPC: a methodCall with its params. String, Integer, Boolean, byte[] (base64), Double,
 * Date, List or Object[] (array) and Map (struct); null is written as nil, anything else as its
 * string form.
 */
public final class XmlRpcWriter {

    private XmlRpcWriter() {
    }

    public static String methodCall(String method, List<?> params) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodCall><methodName>");
        sb.append(escape(method)).append("</methodName><params>");
        // A null list gives an empty params element.
        if (params != null) {
            for (Object param : params) {
                sb.append("<param>");
                writeValue(sb, param);
                sb.append("</param>");
            }
        }
        return sb.append("</params></methodCall>").toString();
    }

    public static void writeValue(StringBuilder sb, Object v) {
        sb.append("<value>");
        if (v == null) {
            sb.append("<nil/>");
        } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            sb.append("<int>").append(v).append("</int>");
        } else if (v instanceof Boolean) {
            sb.append("<boolean>").append((Boolean) v ? 1 : 0).append("</boolean>");
        } else if (v instanceof Double || v instanceof Float) {
            sb.append("<double>").append(v).append("</double>");
        } else if (v instanceof byte[]) {
            // NO_WRAP keeps the base64 text free of line breaks.
            sb.append("<base64>").append(Base64.encodeToString((byte[]) v, Base64.NO_WRAP)).append("</base64>");
        } else if (v instanceof Date) {
            // Dates are written in UTC with no offset: epoch plus one second gives
            // 19700101T00:00:01, which parseDate reads back as UTC.
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            sb.append("<dateTime.iso8601>").append(f.format((Date) v)).append("</dateTime.iso8601>");
        } else if (v instanceof List || v instanceof Object[]) {
            sb.append("<array><data>");
            // A List is copied to an array so that both kinds share one loop; elements may be null
            // or any supported type.
            for (Object o : v instanceof List ? ((List<?>) v).toArray() : (Object[]) v) {
                writeValue(sb, o);
            }
            sb.append("</data></array>");
        } else if (v instanceof Map) {
            sb.append("<struct>");
            // Members follow the map's iteration order, and a null key is written as the name
            // null.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append("<member><name>").append(escape(String.valueOf(e.getKey()))).append("</name>");
                writeValue(sb, e.getValue());
                sb.append("</member>");
            }
            sb.append("</struct>");
        } else {
            sb.append("<string>").append(escape(v.toString())).append("</string>");
        }
        sb.append("</value>");
    }

    private static String escape(String s) {
        // The & is replaced first, because replacing it later would turn the &lt; and &gt; just
        // produced into &amp;lt; and &amp;gt;.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
