/*
 * Walks a methodResponse with a pull parser: parseResponse moves to the first value or the fault,
 * parseValue handles one value element and its optional bare text, and parseTyped recurses through
 * structs and arrays back into parseValue. Each method starts on a start tag and leaves the parser
 * on the matching end tag, which lets its caller continue with nextTag.
 */
package com.syledor.xmlrpc;

import android.util.Base64;

import org.xmlpull.v1.XmlPullParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads an XML-RPC methodResponse from a pull parser into Java values: struct to HashMap, array to
 * Object[], base64 to byte[], int/i4 to Integer, i8 to Long, boolean to Boolean, double to Double,
 * dateTime.iso8601 to Date, string (or untyped text) to String, nil to null. A fault is thrown as an
 * exception carrying the fault string.
 */
public class XmlRpcParser {

    private final XmlPullParser parser;

    public XmlRpcParser(XmlPullParser parser) {
        this.parser = parser;
    }

    public Object parseResponse() throws Exception {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "methodResponse");
        parser.nextTag();
        // A fault struct's faultString, or a bare fault value, becomes the exception message; a
        // base64 message is decoded as UTF-8 and a missing one gives the text null.
        if ("fault".equals(parser.getName())) {
            parser.nextTag();
            Object fault = parseValue();
            Object message = fault instanceof HashMap ? ((HashMap<?, ?>) fault).get("faultString") : fault;
            throw new Exception(message instanceof byte[] ? new String((byte[]) message, "UTF-8") : String.valueOf(message));
        }
        parser.require(XmlPullParser.START_TAG, null, "params");
        if (parser.nextTag() == XmlPullParser.END_TAG) {
            return null;
        }
        parser.nextTag();
        return parseValue();
    }

    /** At the start tag of a value; returns at its end tag. */
    private Object parseValue() throws Exception {
        // Uses next rather than nextTag because a value may hold bare text that counts as a
        // string; text before a type element, such as indentation, is dropped, and an empty value
        // gives "".
        int event = parser.next();
        String text = "";
        if (event == XmlPullParser.TEXT) {
            text = parser.getText();
            event = parser.next();
        }
        if (event == XmlPullParser.END_TAG) {
            return text;
        }
        Object value = parseTyped(parser.getName());
        parser.nextTag();
        return value;
    }

    /** At the start tag of a type element; returns at its end tag. */
    private Object parseTyped(String type) throws Exception {
        if ("struct".equals(type)) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // The outer loop runs once per member until the struct's end tag, and the inner one
            // reads name and value in either order until the member's end tag. A member without a
            // name is stored under a null key, and a repeated name keeps the later value.
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                String name = null;
                Object value = null;
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    if ("name".equals(parser.getName())) {
                        name = parser.nextText();
                    } else {
                        value = parseValue();
                    }
                }
                map.put(name, value);
            }
            return map;
        }
        if ("array".equals(type)) {
            ArrayList<Object> list = new ArrayList<Object>();
            // An array without a data element returns an empty array; otherwise the data end tag
            // ends the loop and one more nextTag reaches the array's end tag.
            if (parser.nextTag() == XmlPullParser.START_TAG) {
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    list.add(parseValue());
                }
                parser.nextTag();
            }
            return list.toArray();
        }
        if ("nil".equals(type)) {
            parser.nextTag();
            return null;
        }
        String text = parser.nextText();
        if ("int".equals(type) || "i4".equals(type)) {
            return Integer.valueOf(text.trim());
        } else if ("i8".equals(type)) {
            return Long.valueOf(text.trim());
        } else if ("boolean".equals(type)) {
            // Only 1, or true in any letter case, is true; any other text is false.
            return Boolean.valueOf("1".equals(text.trim()) || "true".equalsIgnoreCase(text.trim()));
        } else if ("double".equals(type)) {
            return Double.valueOf(text.trim());
        } else if ("base64".equals(type)) {
            return Base64.decode(text, Base64.DEFAULT);
        } else if ("dateTime.iso8601".equals(type)) {
            return parseDate(text.trim());
        }
        return text;
    }

    /** "20110714T10:11:12", optionally followed by an offset such as "+01:00" or "Z" (else UTC). */
    public static Object parseDate(String text) throws Exception {
        // Everything after the 17-character date and time is the zone, with its colons removed for
        // the Z pattern. Example: 20110714T10:11:12+01:00 is parsed as 20110714T10:11:12+0100,
        // which is 09:11:12 UTC; with no suffix, +0000 is used.
        String zone = text.length() > 17 ? text.substring(17).replace(":", "") : "Z";
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ssZ", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.parse(text.substring(0, 17) + ("Z".equals(zone) ? "+0000" : zone));
    }
}
