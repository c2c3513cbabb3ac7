// Stand-in for the two servers the app talks to, on 127.0.0.1: a forum with the app's XML-RPC plug-in
// (POST of a methodCall to /forum/mobiquo/mobiquo.php) and the app maker's JSON web services (GET of
// any other path). Answers come from handlers registered by name or path, computed from ForumState and
// ServiceState, which the requests change. Sessions are a cookie set by login.
package com.syledor.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

public final class StubServer {

    public static final String FORUM_PATH = "/forum";
    static final String SESSION_COOKIE = "mobiquo_sid";

    /** An XML-RPC method: returns the answer value, or throws to answer with a fault. */
    public interface ForumMethod {
        Object call(ForumCall call) throws Exception;
    }

    /** A web-service path: returns the "data" of {"status":true,"data":...}; throwing answers status false. */
    public interface ServicePath {
        Object get(Map<String, String> query) throws Exception;
    }

    /** One XML-RPC request: its params and the session's user (null when not logged in). */
    public final class ForumCall {
        public final Object[] params;
        public String user;
        String setCookie;

        ForumCall(Object[] params, String user) {
            this.params = params;
            this.user = user;
        }

        /** Starts a session for the user; the answer carries its cookie. */
        public void startSession(String name) {
            String sid = UUID.randomUUID().toString();
            sessions.put(sid, name);
            user = name;
            setCookie = SESSION_COOKIE + "=" + sid + "; path=/";
        }

        public void endSession() {
            sessions.values().remove(user);
            user = null;
            setCookie = SESSION_COOKIE + "=deleted; path=/";
        }

        /** Param i as text (XML-RPC strings may come as base64 bytes), or null. */
        public String text(int i) {
            Object v = i < params.length ? params[i] : null;
            return v instanceof byte[] ? new String((byte[]) v, StandardCharsets.UTF_8) : v == null ? null : v.toString();
        }
    }

    public final ForumState forum = new ForumState();
    public final ServiceState services = new ServiceState();
    public final Map<String, ForumMethod> forumMethods = new HashMap<>();
    public final Map<String, ServicePath> servicePaths = new HashMap<>();
    /** JSON paths of other sites (a blog's plug-in): the returned object is the whole answer. */
    public final Map<String, ServicePath> sitePaths = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    private final HttpServer http;

    public StubServer(int port) throws IOException {
        forum.register(forumMethods);
        services.register(servicePaths);
        LoginMethods.register(this);
        TabMethods.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(FORUM_PATH + "/mobiquo/mobiquo.php", this::forumRequest);
        http.createContext("/", this::serviceRequest);
        BlogMethods.register(this);
        DirectoryMethods.register(this);
        PmMethods.register(this);
        ThreadMethods.register(this);
        HomeMethods.register(this);
        SettingsMethods.register(this);
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The forum's address, as a TapatalkForum url. */
    public String getForumUrl() {
        return "http://127.0.0.1:" + getPort() + FORUM_PATH;
    }

    /** The value for the services.host system property. */
    public String getServicesHost() {
        return "http://127.0.0.1:" + getPort();
    }

    private synchronized void forumRequest(HttpExchange ex) throws IOException {
        String body;
        ForumCall call = null;
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(readAll(ex))).getDocumentElement();
            String method = child(root, "methodName").getTextContent().trim();
            List<Object> params = new ArrayList<>();
            Element ps = child(root, "params");
            for (Node n = ps == null ? null : ps.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    params.add(toJava(child((Element) n, "value")));
                }
            }
            call = new ForumCall(params.toArray(), sessions.get(cookie(ex, SESSION_COOKIE)));
            ForumMethod m = forumMethods.get(method);
            if (m == null) {
                throw new IllegalArgumentException("Unknown method: " + method);
            }
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodResponse><params><param>");
            writeValue(sb, m.call(call));
            body = sb.append("</param></params></methodResponse>").toString();
        } catch (Exception e) {
            Map<String, Object> fault = new LinkedHashMap<>();
            fault.put("faultCode", 1);
            fault.put("faultString", String.valueOf(e.getMessage()));
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodResponse><fault>");
            writeValue(sb, fault);
            body = sb.append("</fault></methodResponse>").toString();
        }
        ex.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
        ex.getResponseHeaders().add("Mobiquo_is_login", String.valueOf(call != null && call.user != null));
        if (call != null && call.setCookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", call.setCookie);
        }
        send(ex, body);
    }

    private synchronized void serviceRequest(HttpExchange ex) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        ServicePath site = sitePaths.get(ex.getRequestURI().getPath());
        if (site != null) {
            StringBuilder sb = new StringBuilder();
            try {
                writeJson(sb, site.get(query));
            } catch (Exception e) {
                sb.setLength(0);
                answer.put("error", String.valueOf(e.getMessage()));
                writeJson(sb, answer);
            }
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
            send(ex, sb.toString());
            return;
        }
        ServicePath path = servicePaths.get(ex.getRequestURI().getPath());
        try {
            if (path == null) {
                throw new IllegalArgumentException("Unknown path: " + ex.getRequestURI().getPath());
            }
            Object data = path.get(query);
            answer.put("status", true);
            answer.put("data", data);
        } catch (Exception e) {
            answer.put("status", false);
            answer.put("description", String.valueOf(e.getMessage()));
        }
        StringBuilder sb = new StringBuilder();
        writeJson(sb, answer);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        send(ex, sb.toString());
    }

    // --- XML-RPC and JSON ------------------------------------------------------------------------

    private static Element child(Element e, String name) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || name.equals(n.getNodeName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    /** A value element to Java: struct HashMap, array Object[], base64 byte[], int Integer, ... */
    static Object toJava(Element value) {
        Element typed = child(value, null);
        if (typed == null) {
            return value.getTextContent();
        }
        String t = typed.getTextContent();
        // XML-RPC also defines a dateTime.iso8601 type, but this switch has no case for it, so
        // such a value reaches a method as its raw text rather than as a date.
        switch (typed.getNodeName()) {
            case "int": case "i4": return Integer.valueOf(t.trim());
            case "i8": return Long.valueOf(t.trim());
            case "boolean": return "1".equals(t.trim());
            case "double": return Double.valueOf(t.trim());
            case "base64": return Base64.getMimeDecoder().decode(t.trim());
            case "nil": return null;
            case "array": {
                List<Object> list = new ArrayList<>();
                Element data = child(typed, "data");
                for (Node n = data == null ? null : data.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        list.add(toJava((Element) n));
                    }
                }
                return list.toArray();
            }
            case "struct": {
                Map<String, Object> map = new HashMap<>();
                for (Node n = typed.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        map.put(child((Element) n, "name").getTextContent(), toJava(child((Element) n, "value")));
                    }
                }
                return map;
            }
            default: return t;
        }
    }

    /** Java to a value element; byte[] is base64, a Map a struct, a List or array an array. */
    static void writeValue(StringBuilder sb, Object v) {
        sb.append("<value>");
        if (v == null) {
            sb.append("<nil/>");
        } else if (v instanceof Integer) {
            sb.append("<int>").append(v).append("</int>");
        } else if (v instanceof Boolean) {
            sb.append("<boolean>").append((Boolean) v ? 1 : 0).append("</boolean>");
        } else if (v instanceof Double) {
            sb.append("<double>").append(v).append("</double>");
        } else if (v instanceof java.util.Date) {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMdd'T'HH:mm:ss", java.util.Locale.US);
            f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            sb.append("<dateTime.iso8601>").append(f.format((java.util.Date) v)).append("+00:00</dateTime.iso8601>");
        } else if (v instanceof byte[]) {
            sb.append("<base64>").append(Base64.getEncoder().encodeToString((byte[]) v)).append("</base64>");
        } else if (v instanceof List || v instanceof Object[]) {
            sb.append("<array><data>");
            for (Object o : v instanceof List ? ((List<?>) v).toArray() : (Object[]) v) {
                writeValue(sb, o);
            }
            sb.append("</data></array>");
        } else if (v instanceof Map) {
            sb.append("<struct>");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append("<member><name>").append(e.getKey()).append("</name>");
                writeValue(sb, e.getValue());
                sb.append("</member>");
            }
            sb.append("</struct>");
        } else {
            sb.append("<string>").append(v.toString().replace("&", "&amp;").replace("<", "&lt;")).append("</string>");
        }
        sb.append("</value>");
    }

    static void writeJson(StringBuilder sb, Object v) {
        if (v instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sep);
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof Iterable) {
            sb.append('[');
            String sep = "";
            for (Object o : (Iterable<?>) v) {
                sb.append(sep);
                writeJson(sb, o);
                sep = ",";
            }
            sb.append(']');
        } else if (v instanceof String) {
            sb.append('"');
            for (char c : ((String) v).toCharArray()) {
                sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            sb.append('"');
        } else {
            sb.append(v);
        }
    }

    // --- HTTP ------------------------------------------------------------------------------------

    private static String cookie(HttpExchange ex, String name) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Starts the server on the port given (default 8765; 0 = any) and prints the forum's address. */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765).start();
        System.out.println("Forum: " + server.getForumUrl());
        System.out.println("Web services (-Dservices.host): " + server.getServicesHost());
    }
}
