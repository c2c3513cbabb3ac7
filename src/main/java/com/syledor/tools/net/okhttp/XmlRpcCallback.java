/*
 * Turns an XML-RPC HTTP response into an XmlRpcResult for the HTTP helper library by reading the
 * full body as a string and parsing it with kXML and XmlRpcParser. It first sets the login flag
 * from two headers and copies Set-Cookie pairs into the forum status cookie map. For get_config
 * and get_forum, an HTML content type skips XML-RPC parsing; the raw body comes back as a failed
 * result, with isCloudFlare taken from the body text. Parse errors leave parseNetworkResponse, so
 * the executing client reports them through onError.
 */
package com.syledor.tools.net.okhttp;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.xmlrpc.XmlRpcParser;
import com.syledor.xmlrpc.XmlRpcResult;
import com.zhy.http.okhttp.callback.Callback;

import java.io.StringReader;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

import org.kxml2.io.KXmlParser;

public abstract class XmlRpcCallback extends Callback {
    private String action;
    private Object[] params;
    private ForumStatus forumStatus;
    private boolean loggedIn;
    private KXmlParser kxmlParser;
    private XmlRpcParser xmlRpcParser;
    /**
     * Shared across calls; both branches below overwrite every field before this object is
     * returned.
     */
    private XmlRpcResult result = new XmlRpcResult();

    /**
     * synchronized because the flag is written while parsing on a network thread and may be read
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

    public XmlRpcCallback(String action, Object[] params, ForumStatus forumStatus) {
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
        // Resets to false unless this header has a value; only "true" in any letter case gives
        // true, and the mobiquologin header, when present, overrides it.
        if (!StringUtil.isEmpty(headers.get("Mobiquo_is_login"))) {
            setLoggedIn(Boolean.valueOf(headers.get("Mobiquo_is_login")));
        } else {
            setLoggedIn(false);
        }
        if (!StringUtil.isEmpty(headers.get("mobiquologin"))) {
            setLoggedIn(Boolean.valueOf(headers.get("mobiquologin")));
        }

        int size = headers.size();
        for ( int i = 0; i < size; i++ ){
            String name = headers.name(i);
            if ( "Set-Cookie".equalsIgnoreCase(name) ){
                String value = headers.value(i);
                if ( value != null ){
                    String[] cookieStrings = value.split(";");
                    for ( String cookieStr: cookieStrings ){
                        // Each ";" part is split on "="; only parts with exactly one "=" are
                        // stored, so "HttpOnly" is skipped while " path=/" is stored with its
                        // leading space.
                        String[] cookie = cookieStr.split("=");
                        if (forumStatus != null) {
                            HashMap<String, String> cookieHashMap = forumStatus.getCookies();
                            if (cookie.length == 2) cookieHashMap.put(cookie[0], cookie[1]);
                        }
                    }
                }
            }
        }

        // --- parse XMLRPC ----------------------------------------------------------------

        String body = response.body().string();
        // Closing is best-effort and its failures are ignored, since the body has already been
        // read into memory.
        try {
            response.body().close();
        } catch (Exception e) {
        }

        // needCF is set only for get_config or get_forum whose Content-Type has a part containing
        // html in any letter case; for any other action, HTML is still fed to the XML-RPC parser.
        boolean needCF = false;
        try {
            String type = headers.get("Content-Type");
            final String[] sType = type.split(";");
            if ("get_config".equals(action) || "get_forum".equals(action)) {
                for (int k = 0; k < sType.length; k++) {
                    if (sType[k].toLowerCase().contains("html")) {
                        needCF = true;
                        result.isCloudFlare = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }

        // Any exception from kXML or parseResponse leaves through parseNetworkResponse, so the
        // client delivers it to onError instead of a result.
        if (needCF == false) {
            kxmlParser = new KXmlParser();
            kxmlParser.setInput(new StringReader(body));
            xmlRpcParser = new XmlRpcParser(kxmlParser);
            result.resultObject = xmlRpcParser.parseResponse();
            result.headers = headers;
            result.isSuccess = true;
            xmlRpcParser = null;
            result.isCloudFlare = false;
            result.isSuccess = true;
            result.headers = headers;
        } else {
            // isCloudFlare stays true only when the lower-cased body contains the checked word; an
            // HTML body without it gives isCloudFlare false and isSuccess false, with the raw page
            // as resultObject.
            if ((!"".equals(body)) && (body!=null) && body.toLowerCase().contains("cloudflare")) {
                result.isCloudFlare = true;
            } else {
                result.isCloudFlare = false;
            }
            result.isSuccess = false;
            result.resultObject = body;
            result.headers = headers;
        }
        return result;
    }

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return parseResult(response);
    }
}
