/*
 * Sends a forum login over the forum engine and reports the outcome through an SsoCallback. login
 * and ssoLogin both end in send. send builds the parameter list: name and password, plus the app
 * account's token and a hash when signing in with that account. It then reads the engine's answer,
 * and on success stores the user name and login result on the forum status. Timeouts from
 * setLoginTimeouts apply only to logins started after that call.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.ResponseMap;
import com.syledor.tools.net.forum.EngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A forum login (XML-RPC login) made the way the caller asks: with CallMethod.SNC it is done, and
 * the callback told, before login returns (background fetches). ssoLogin signs in with the app
 * account's token, which a signed-out account lacks. The 2-step code is not asked for here.
 */
public final class ForumLoginTask {
    private final Activity activity;
    private final ForumStatus forumStatus;
    private final TapatalkEngine.CallMethod callMethod;
    /**
     * Both stay 0 unless setLoginTimeouts is called, and they are handed to the engine as they
     * are.
     */
    private int connectTimeout;
    private int readTimeout;

    public ForumLoginTask(Activity activity, ForumStatus forumStatus, TapatalkEngine.CallMethod callMethod) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.callMethod = callMethod;
    }

    public void setLoginTimeouts(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public void login(String userName, String password, boolean rememberAccount, boolean useSso, boolean checkPassword,
                      boolean keepPassword, SsoCallback callback, SsoFailureCallback failureCallback) {
        // Sends a plain login, to which no app-account token or hash is added.
        send(userName, password, false, callback);
    }

    public void ssoLogin(String userName, String password, String email, boolean register, boolean useSso,
                         boolean keepPassword, HashMap<String, Object> extraParams, boolean rememberAccount,
                         SsoCallback callback, SsoFailureCallback failureCallback) {
        // A signed-out app account has no token, so failure is reported at once, before any
        // request, with an empty message and isTimeOut false.
        if (AccountManager.getInstance(activity).isLoggedOut()) {
            callback.onSsoFailure("", null, false);
            return;
        }
        send(userName, password, true, callback);
    }

    private void send(final String userName, String password, boolean useSso, final SsoCallback callback) {
        Charset utf8 = Charset.forName("UTF-8");
        ArrayList<Object> params = new ArrayList<Object>();
        // A null name or password goes out as empty; both are sent as UTF-8 bytes rather than as
        // strings.
        params.add((userName == null ? "" : userName).getBytes(utf8));
        params.add((password == null ? "" : password).getBytes(utf8));
        // The third parameter is always an empty string.
        params.add("");
        if (useSso) {
            AccountManager account = AccountManager.getInstance(activity);
            params.add(account.getToken());
            // The hash covers forum, app user and forum name: forum 12, user 345 and name "bob"
            // hash the text "12|345|bob".
            params.add(StringUtil.md5(forumStatus.getForumId() + "|" + account.getUserId() + "|" + userName));
        }
        TapatalkEngine engine = new TapatalkEngine(new EngineCallback() {
            @Override
            public void onResponse(EngineResponse response) {
                // Fields are read only from a map response; anything else is wrapped as null.
                ResponseMap result = new ResponseMap(response.getResponse() instanceof HashMap
                        ? (HashMap) response.getResponse() : null);
                // Success needs both a delivered answer and result true; a forum that answers with
                // result false is a failure carrying its result_text.
                if (response.isSuccess() && result.getBoolean("result", false)) {
                    // The name is stored only on success, so a failed attempt leaves the stored
                    // name as it was.
                    forumStatus.tapatalkForum.setUserName(userName);
                    forumStatus.setLoginResult((HashMap) response.getResponse());
                    callback.onSsoSuccess(forumStatus);
                } else {
                    // isTimeOut is true for every failed delivery, not only for timeouts, and the
                    // message is then the engine's error.
                    callback.onSsoFailure(response.isSuccess() ? result.getString("result_text", "")
                            : response.getErrorMessage(), null, !response.isSuccess());
                }
            }
        }, forumStatus, activity, callMethod);
        // The timeouts are read here, at send time, which is why setLoginTimeouts must be called
        // before login.
        engine.setTimeouts(connectTimeout, readTimeout);
        engine.call("login", params);
    }
}
