/*
 * Parses an XML-RPC HTTP response with a SAX reader into an XmlRpcResult for the HTTP helper
 * library. parseNetworkResponse first reads the login flag and Set-Cookie headers, putting cookie
 * pairs into the forum status cookie map. It then streams the body through XmlRpcSaxHandler and
 * marks the result a success only if the handler collected items. For get_config and get_forum it
 * also flags an HTML content type. Subclasses supply onResponse; onError does nothing unless
 * overridden.
 */
package com.syledor.tools.net.okhttp;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.sax.XmlRpcSaxHandler;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.xmlrpc.XmlRpcResult;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public abstract class SaxXmlRpcCallback extends Callback {
    private String action;
    private Object[] params;
    private ForumStatus forumStatus;
    private boolean loggedIn;
    /**
     * One instance per callback: each parse overwrites its fields and returns this same object.
     */
    private XmlRpcResult result = new XmlRpcResult();

    /**
     * synchronized because the flag is written during parsing on a network thread and may be read
     * from another thread.
     */
    public final void setLoggedIn(boolean loggedIn){
        synchronized (this){
            this.loggedIn = loggedIn;
        }
    }

    public final boolean isLoggedIn(){
        synchronized (this){
            return loggedIn;
        }
    }

    public SaxXmlRpcCallback(String action, Object[] params, ForumStatus forumStatus) {
        this.action = action;
        this.params = params;
        this.forumStatus = forumStatus;
    }

    public final ForumStatus getForumStatus() {
        return forumStatus;
    }

    @Override
    public void onError(Call call, Exception e) {
    }

    private XmlRpcResult parseResult(Response response) throws Exception {

        // --- parse Headers ---------------------------------------------------------------

        Headers headers = response.headers();
        // The flag resets to false unless this header has a value; Boolean.valueOf is true only
        // for "true" in any letter case, so "1" gives false.
        if (!StringUtil.isEmpty(headers.get("Mobiquo_is_login"))) {
            setLoggedIn(Boolean.valueOf(headers.get("Mobiquo_is_login")));
        } else {
            setLoggedIn(false);
        }
        // When present, this header overrides the value set from the one above.
        if (!StringUtil.isEmpty(headers.get("mobiquologin"))) {
            setLoggedIn(Boolean.valueOf(headers.get("mobiquologin")));
        }

        int size = headers.size();
        for ( int i = 0; i < size; i++ ){
            String name = headers.name(i);
            if ( "Set-Cookie".equalsIgnoreCase(name) ){
                String value = headers.value(i);
                if ( value != null ){
                    // Attributes split like pairs, so "sid=abc; path=/; HttpOnly" stores sid as
                    // abc and " path" (leading space kept) as "/". HttpOnly has no "=" and is
                    // skipped, and so is any part whose value holds another "=".
                    String[] cookieStrings = value.split(";");
                    for ( String cookieStr: cookieStrings ){
                        String[] cookie = cookieStr.split("=");
                        if (forumStatus != null) {
                            HashMap<String, String> cookieHashMap = forumStatus.getCookies();
                            if (cookie.length == 2) cookieHashMap.put(cookie[0], cookie[1]);
                        }
                    }
                }
            }
        }

        // --- parse SAX --------------------------------------------------------------

        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser parser = factory.newSAXParser();
        XMLReader reader = parser.getXMLReader();
        // Keep external entities in server responses from being resolved
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception e) {
        }
        XmlRpcSaxHandler handler = new XmlRpcSaxHandler(forumStatus);
        reader.setContentHandler(handler);
        reader.parse(new InputSource(response.body().byteStream()));

        // With no items, the handler's collected text becomes resultObject and the result is a
        // failure.
        if (handler.items.size() > 0) {
            result.resultObject = handler.items;
            result.headers = headers;
            result.isSuccess = true;
        } else {
            result.resultObject = handler.text;
            result.headers = headers;
            result.isSuccess = false;
        }

        try {
            response.body().close();
        } catch (Exception e) {
        }

        // A missing Content-Type makes split throw and the catch leaves isCloudFlare unchanged;
        // "text/html; charset=UTF-8" sets it because its first part contains html.
        try {
            String type = headers.get("Content-Type");
            final String[] sType = type.split(";");
            if ("get_config".equals(action) || "get_forum".equals(action)) {
                for (int k = 0; k < sType.length; k++) {
                    if (sType[k].toLowerCase().contains("html")) {
                        result.isCloudFlare = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return parseResult(response);
    }
}
