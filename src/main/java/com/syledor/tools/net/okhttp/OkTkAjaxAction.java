/*
 * Sends JSON requests through the shared OkDirectoryHttpUtils client and reports each result to an
 * AjaxResponseListener. Each public method builds a request with OkHttpUtils and attaches a JSON
 * object or array callback; on success that callback passes the parsed value to the listener.
 * getObjectSync blocks, and the other methods complete later on the main thread. Every failure
 * goes to retryWithSearchRedirect, which resends the same kind of request to a fallback host only
 * after setRedirectToSearch(true). When the listener is null, results are dropped.
 */
package com.syledor.tools.net.okhttp;

import android.content.Context;

import com.syledor.tools.net.AjaxResponseListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.net.URI;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OkTkAjaxAction {

    /**
     * Read by the static retryWithSearchRedirect to get the shared client for reissued requests.
     */
    Context context;
    /**
     * Off by default, so a failed request gives the listener null unless this is switched on
     * before the failure arrives.
     */
    boolean redirectToSearch = false;

    public OkTkAjaxAction(Context context) {
        this.context = context;
    }

    public final void setRedirectToSearch(boolean redirectToSearch) {
        this.redirectToSearch = redirectToSearch;
    }

    /**
     * Errors, including 4xx and 5xx statuses that the client turns into errors, reach
     * retryWithSearchRedirect tagged GetObject, so a retry issues the same GET.
     */
    public final void getObject(final String url, final AjaxResponseListener listener) {
        OkHttpUtils.get().url(url).build()
                .execute(OkDirectoryHttpUtils.getInstance(context), new JsonObjectCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        retryWithSearchRedirect(OkTkAjaxAction.this, url,null, Action.GetObject, listener, call, e);
                    }

                    @Override
                    public void onResponse(Object response) {
                        JSONObject jsonObject = (JSONObject) response;
                        if (listener != null) {
                            listener.onResult(jsonObject);
                        }
                    }
                });
    }

    public final void deleteObject(final String url, final AjaxResponseListener listener) {
        OkHttpUtils.delete().url(url).build().execute(OkDirectoryHttpUtils.getInstance(context), new JsonObjectCallback() {
            @Override
            public void onError(Call call, Exception e) {
                retryWithSearchRedirect(OkTkAjaxAction.this, url, null, Action.DeleteObject, listener, call, e);
            }

            @Override
            public void onResponse(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                if (listener != null) {
                    listener.onResult(jsonObject);
                }
            }
        });
    }


    /**
     * params are kept in the closure so a retry can post the same form fields to the fallback
     * host.
     */
    public final void postObject(final String url, final HashMap<String,String> params, final AjaxResponseListener listener) {
        OkHttpUtils.post().url(url).params(params).build().execute(OkDirectoryHttpUtils.getInstance(context), new JsonObjectCallback() {
            @Override
            public void onError(Call call, Exception e) {
                retryWithSearchRedirect(OkTkAjaxAction.this, url, params, Action.PostObject, listener, call, e);
            }

            @Override
            public void onResponse(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                if (listener != null) {
                    listener.onResult(jsonObject);
                }
            }
        });
    }

    /**
     * Runs entirely on the calling thread, so the result, the retry and any fallback request all
     * finish before this returns.
     */
    public final void getObjectSync(final String url, final AjaxResponseListener listener) {
        OkHttpUtils.get().url(url).build().syncExecute(OkDirectoryHttpUtils.getInstance(context), new JsonObjectCallback() {
            @Override
            public void onError(Call call, Exception e) {
                retryWithSearchRedirect(OkTkAjaxAction.this, url, null, Action.SyncGetObject, listener, call, e);
            }

            @Override
            public void onResponse(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                if (listener != null) {
                    listener.onResult(jsonObject);
                }
            }
        });
    }

    public final void getArray(final String url, final AjaxResponseListener listener) {
        OkHttpUtils.get().url(url).build().execute(OkDirectoryHttpUtils.getInstance(context), new JsonArrayCallback() {
            @Override
            public void onError(Call call, Exception e) {
                retryWithSearchRedirect(OkTkAjaxAction.this, url, null, Action.GetArray, listener, call, e);
            }

            @Override
            public void onResponse(Object response) {
                JSONArray jsonArray = (JSONArray) response;
                if (listener != null) {
                    listener.onResult(jsonArray);
                }
            }
        });
    }

    /**
     * Tells retryWithSearchRedirect which request to rebuild; PostArray and PutObject have no
     * public method here, so its switch builds those requests inline.
     */
    enum Action {
        GetObject, DeleteObject, SyncGetObject, GetArray, PostObject, PostArray, PutObject
    }

    // On failure, retries the request once against the fallback host when redirecting is enabled;
    // otherwise the listener receives null.
    static void retryWithSearchRedirect(final OkTkAjaxAction action, final String url, final HashMap params,final Action actType, final AjaxResponseListener listener, Call call, Exception e) {
        if (action.redirectToSearch) {
            HashMap<String, String> redirectUrlMap = new HashMap<>();
            redirectUrlMap.put("https://search.app.example", "https://search2.app.example");
            redirectUrlMap.put("https://directory.app.example", "https://search2.app.example");
            redirectUrlMap.put("https://sso.app.example", "https://search2.app.example");

            // url has to be a well-formed absolute URI, because URI.create throws
            // IllegalArgumentException for a string it cannot parse.
            URI uri = URI.create(url);
            // Only scheme and host form the lookup key, so path and query are not part of it; a
            // URL on a mapped host with path /a?b=c still ends in /a?b=c after the host is
            // swapped.
            String prefix = uri.getScheme() + "://" + uri.getHost();
            String redirectUrl = redirectUrlMap.get(prefix);
            // No value in the map is also a key, so a request that already went to the fallback
            // host and fails again ends in the else branch with onResult(null).
            if (redirectUrl != null) {
                final String rUrl = url.replace(prefix, redirectUrl);
                // Each case reissues the request through the matching public method, whose own
                // onError comes back here carrying the fallback URL.
                switch (actType) {
                    case PostObject:
                        action.postObject(rUrl, params, listener);
                        break;
                    case GetObject:
                        action.getObject(rUrl, listener);
                        break;
                    case GetArray:
                        action.getArray(rUrl, listener);
                        break;
                    case PostArray:
                        // Built inline because no public method posts for an array; its onError
                        // re-enters with PostArray and the fallback URL.
                        OkHttpUtils.post().url(rUrl).params(params).build().execute(OkDirectoryHttpUtils.getInstance(action.context), new JsonArrayCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                retryWithSearchRedirect(action, rUrl, params, Action.PostArray, listener, call, e);
                            }

                            @Override
                            public void onResponse(Object response) {
                                JSONArray jsonArray = (JSONArray) response;
                                if (listener != null) {
                                    listener.onResult(jsonArray);
                                }
                            }
                        });
                        break;
                    case DeleteObject:
                        action.deleteObject(rUrl, listener);
                        break;
                    case PutObject:
                        OkHttpUtils.put().url(rUrl).build().execute(OkDirectoryHttpUtils.getInstance(action.context), new JsonObjectCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                retryWithSearchRedirect(action, rUrl, null, Action.DeleteObject, listener, call, e);
                            }

                            @Override
                            public void onResponse(Object response) {
                                JSONObject jsonObject = (JSONObject) response;
                                if (listener != null) {
                                    listener.onResult(jsonObject);
                                }
                            }
                        });
                        break;
                    case SyncGetObject:
                        action.getObjectSync(rUrl, listener);
                        break;
                    default:
                        if (listener != null) {
                            listener.onResult(null);
                        }
                        break;
                }
            } else {
                if (listener != null) {
                    listener.onResult(null);
                }
            }
        } else {
            if (listener != null) {
                listener.onResult(null);
            }
        }
    }
}
