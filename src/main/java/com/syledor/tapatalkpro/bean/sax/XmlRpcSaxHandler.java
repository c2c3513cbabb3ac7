/*
 * Turns SAX events of an XML-RPC response into Java values. Scalars become Integer, Long, Boolean,
 * Double, byte[], a date, null or String; a struct becomes a HashMap and an array an Object[].
 * startElement clears the text buffer and opens containers, characters collects text, and
 * endElement converts each finished type element into value. When a value element closes, it goes
 * into the innermost open container, or at top level into items, or into text after a fault.
 * Nothing is reset between documents.
 */
package com.syledor.tapatalkpro.bean.sax;

import android.util.Base64;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.xmlrpc.XmlRpcParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Streams an XML-RPC methodResponse into the same Java values as XmlRpcParser. Each param value
 * goes to items; a fault leaves items empty and puts its fault string in text.
 */
public class XmlRpcSaxHandler extends DefaultHandler {
    public final List<Object> items = new ArrayList<Object>();
    public String text = "";

    /** Open structs (HashMap) and arrays (ArrayList), innermost last. */
    private final ArrayDeque<Object> containers = new ArrayDeque<Object>();
    /**
     * Member names waiting for their value; each struct value pops the last one, so names of outer
     * structs stay below those of inner ones.
     */
    private final ArrayDeque<String> names = new ArrayDeque<String>();
    /**
     * Text of the current element; cleared on every start tag, never on an end tag.
     */
    private final StringBuilder chars = new StringBuilder();
    /**
     * The converted result of the last closed type element, struct or array.
     */
    private Object value;
    /**
     * Tells the closing value element to use value instead of its raw text.
     */
    private boolean typed;
    /**
     * Never cleared, so every top-level value after a fault element goes to text.
     */
    private boolean fault;

    public XmlRpcSaxHandler(ForumStatus forumStatus) {
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // An end tag therefore sees only the text after the last start tag, e.g.
        // <value>abc</value> leaves "abc".
        chars.setLength(0);
        if ("value".equals(qName)) {
            typed = false;
        } else if ("struct".equals(qName)) {
            containers.addLast(new HashMap<String, Object>());
        } else if ("array".equals(qName)) {
            containers.addLast(new ArrayList<Object>());
        } else if ("fault".equals(qName)) {
            fault = true;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        chars.append(ch, start, length);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Trimmed text for numbers, booleans, base64 and dates; names and strings keep the
        // untrimmed text.
        String s = chars.toString().trim();
        try {
            if ("name".equals(qName)) {
                // Popped again by the member's value when it closes.
                names.addLast(chars.toString());
                return;
            } else if ("value".equals(qName)) {
                // A value with no type element, such as <value>abc</value>, is the string of its
                // raw text.
                Object v = typed ? value : chars.toString();
                // Reset so an enclosing value uses only what its own struct or array sets.
                typed = false;
                // Only a HashMap is a struct; any other open container is an array.
                Object parent = containers.peekLast();
                if (parent instanceof HashMap) {
                    ((HashMap<String, Object>) parent).put(names.removeLast(), v);
                } else if (parent != null) {
                    ((ArrayList<Object>) parent).add(v);
                } else if (fault) {
                    // A fault value is normally a struct, from which faultString is taken; a bare
                    // value is used as it is.
                    Object message = v instanceof HashMap ? ((HashMap<?, ?>) v).get("faultString") : v;
                    text = message instanceof byte[] ? new String((byte[]) message, "UTF-8") : String.valueOf(message);
                } else {
                    items.add(v);
                }
                return;
            } else if ("struct".equals(qName)) {
                // The closed container becomes the value of the enclosing value element.
                value = containers.removeLast();
            } else if ("array".equals(qName)) {
                // Arrays are handed on as Object[], not as the list that collected them.
                value = ((ArrayList<?>) containers.removeLast()).toArray();
            } else if ("int".equals(qName) || "i4".equals(qName)) {
                value = Integer.valueOf(s);
            } else if ("i8".equals(qName)) {
                value = Long.valueOf(s);
            } else if ("boolean".equals(qName)) {
                // Example: "1" and "TRUE" give true; "0" and "yes" give false.
                value = "1".equals(s) || "true".equalsIgnoreCase(s);
            } else if ("double".equals(qName)) {
                value = Double.valueOf(s);
            } else if ("base64".equals(qName)) {
                value = Base64.decode(s, Base64.DEFAULT);
            } else if ("dateTime.iso8601".equals(qName)) {
                value = XmlRpcParser.parseDate(s);
            } else if ("nil".equals(qName)) {
                value = null;
            } else if ("string".equals(qName)) {
                value = chars.toString();
            } else {
                // Elements such as methodResponse, params, param, member and data set nothing.
                return;
            }
            typed = true;
        } catch (Exception e) {
            // Conversion errors, such as "abc" inside an int, stop parsing as a SAXException.
            throw new SAXException(e);
        }
    }
}
