/*
 * A plain holder with public, mutable fields and no logic; the code that builds a result fills
 * them in directly.
 */
package com.syledor.xmlrpc;

import okhttp3.Headers;

/**
 * One parsed forum answer: the XML-RPC value (or the raw body of a challenge page), the response
 * headers, and whether the body was an XML-RPC answer at all.
 */
public class XmlRpcResult {
    public Object resultObject;
    public Headers headers;
    public boolean isSuccess;
    public boolean isCloudFlare;
}
