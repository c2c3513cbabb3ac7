/*
 * Runs one forum login or registration through TapatalkEngine and reports the outcome to an
 * SsoCallback. All public login overloads lead into the ten-argument one, which stores the request
 * in fields and calls send; send builds the positional parameters and starts the engine call. The
 * answer returns to onResponse. A two_step answer opens the code dialog, whose confirm calls send
 * again with the entered code and the same stored fields. Because the request lives in fields, one
 * LoginAction should carry one login at a time.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.app.AlertDialog;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TwoFactorCache;
import com.syledor.tapatalkpro.view.TwoFactorAuthCallback;
import com.syledor.tapatalkpro.view.TwoFactorAuthDialog;
import com.syledor.tools.net.ResponseMap;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Logs in to the forum with its XML-RPC plug-in, or registers a new member there.
 * login: name and password as bytes, then the two-step code ("" without one). register: e-mail,
 * password and name as bytes. Then, with useSso and the app account signed in, its token and
 * md5("forumId|userId|name"); then the extra params (custom register fields) as a struct.
 * A successful answer goes to ForumStatus.setLoginResult; the session cookies stay on the status
 * (the engine keeps them from the answer). When the forum's answer asks for a two-step code
 * (two_step), the code dialog opens and the login goes again with the code; on a trusted device the
 * code is kept (TwoFactorCache) and sent with the next logins. The forum's answers never send the
 * user elsewhere first, so no SsoFailureCallback is called.
 */
public class LoginAction implements EngineResponseListener {
    private final Activity activity;
    private final ForumStatus forumStatus;
    /**
     * Kept across calls until changed; only setCheckPassword and the seven-argument login set it.
     */
    private boolean checkPassword;
    private String userName;
    private String email;
    private String password;
    private boolean register;
    private boolean useSso;
    private boolean keepPassword;
    private boolean rememberAccount;
    /**
     * Sent as the last parameter, as a single struct, when not null.
     */
    private HashMap<String, Object> extraParams;
    private SsoCallback callback;

    public LoginAction(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    /** With checkPassword, a password that the forum refuses is dropped from the forum, so it is not tried again. */
    public void setCheckPassword(boolean checkPassword) {
        this.checkPassword = checkPassword;
    }

    /** Registers userName with the e-mail and password. */
    public void login(String userName, String email, String password, HashMap<String, Object> extraParams,
                      SsoCallback callback, SsoFailureCallback failureCallback) {
        // Registration keeps the password and is neither an app-account login nor remembered in
        // the user's forums.
        login(userName, email, password, true, false, true, extraParams, false, callback, failureCallback);
    }

    /**
     * register: the register call, else a login with the password. keepPassword: the password is stored on the
     * forum after success. rememberAccount: the forum is then updated in the user's forums.
     */
    public void login(String userName, String email, String password, boolean register, boolean useSso,
                      boolean keepPassword, HashMap<String, Object> extraParams, boolean rememberAccount,
                      SsoCallback callback, SsoFailureCallback failureCallback) {
        this.userName = userName;
        this.email = email;
        this.password = password;
        this.register = register;
        this.useSso = useSso;
        this.keepPassword = keepPassword;
        this.extraParams = extraParams;
        this.rememberAccount = rememberAccount;
        this.callback = callback;
        // A registration sends no code. A login sends this forum's unexpired cached code, or null,
        // which send turns into "".
        send(register ? null : TwoFactorCache.getUnexpiredValue(forumId()));
    }

    /** A login with the app account (useSso); a null password stays off the forum. */
    public void login(String userName, String password, boolean useSso, boolean rememberAccount,
                      HashMap<String, Object> extraParams, SsoCallback callback, SsoFailureCallback failureCallback) {
        // keepPassword is true only when a password is given, so a null password is never stored
        // on the forum.
        login(userName, null, password, false, useSso, password != null, extraParams, rememberAccount, callback,
                failureCallback);
    }

    /** A login with the forum password; checkPassword as in setCheckPassword. */
    public void login(String userName, String password, boolean rememberAccount, boolean useSso, boolean checkPassword,
                      SsoCallback callback, SsoFailureCallback failureCallback) {
        this.checkPassword = checkPassword;
        // Always keeps the password and sends no extra parameters.
        login(userName, null, password, false, useSso, true, null, rememberAccount, callback, failureCallback);
    }

    private int forumId() {
        // The numeric forum id, used as the key for TwoFactorCache.
        return StringUtil.toInt(forumStatus.getForumId());
    }

    private static byte[] bytes(String s) {
        // A null string becomes an empty byte array, so the name, e-mail or password parameter is
        // never left out.
        return (s == null ? "" : s).getBytes(Charset.forName("UTF-8"));
    }

    /**
     * code is used only for a login; registration ignores it.
     */
    void send(String code) {
        ArrayList<Object> params = new ArrayList<>();
        // The forum reads these parameters by position, so their order must not change.
        if (register) {
            params.add(bytes(email));
            params.add(bytes(password));
            params.add(bytes(userName));
        } else {
            params.add(bytes(userName));
            params.add(bytes(password));
            params.add(code == null ? "" : code);
        }
        AccountManager account = AccountManager.getInstance(activity);
        // Both app-account values are added only when useSso is set and the account is signed in.
        // For example, forum id "12", account user 5 and name "bob" send md5("12|5|bob").
        if (useSso && account.isLoggedIn()) {
            params.add(account.getToken());
            params.add(StringUtil.md5(forumStatus.getForumId() + "|" + account.getUserId() + "|" + userName));
        }
        if (extraParams != null) {
            params.add(extraParams);
        }
        // The engine calls onResponse on this object when the answer arrives.
        new TapatalkEngine(this, forumStatus, activity).call(register ? "register" : "login", params);
    }

    @Override
    public void onResponse(EngineResponse response) {
        if (!response.isSuccess() || !(response.getResponse() instanceof HashMap)) {
            // No answer from the forum.
            callback.onSsoFailure(response.getErrorMessage(), null, !response.isSuccess());
            return;
        }
        HashMap answer = (HashMap) response.getResponse();
        ResponseMap result = new ResponseMap(answer);
        // The forum's message, or "" when it sends none; it is used both for failures and as the
        // code dialog's title.
        String text = result.getString("result_text", "");
        if (!result.getBoolean("result", false)) {
            // Only a login asks for a code; a failed registration goes straight to the failure
            // callback.
            if (!register && result.getBoolean("two_step", false)) {
                // A kept code that the forum no longer takes is dropped.
                TwoFactorCache.removeValue(forumId());
                askTwoStepCode(text);
                return;
            }
            if (checkPassword) {
                // Clears the stored password on any refused login, including a failure caused by
                // something other than the password.
                forumStatus.tapatalkForum.setUnEncodePassword("");
            }
            callback.onSsoFailure(text, null, false);
            return;
        }
        // The name and password are stored on the forum only after the forum accepts them.
        forumStatus.tapatalkForum.setUserName(userName);
        if (keepPassword) {
            forumStatus.tapatalkForum.setUnEncodePassword(password);
        }
        forumStatus.setLoginResult(answer);
        // Updates the stored forum only when it is already among the user's forums; it is never
        // added here.
        if (rememberAccount && ForumManager.getForumById(activity, forumStatus.getForumId()) != null) {
            ForumManager.updateForum(activity, forumStatus.tapatalkForum);
        }
        callback.onSsoSuccess(forumStatus);
    }

    private void askTwoStepCode(final String message) {
        // A finishing activity cannot show the dialog, so the login ends as a failure with the
        // forum's message.
        if (activity.isFinishing()) {
            callback.onSsoFailure(message, null, false);
            return;
        }
        AlertDialog dialog = new TwoFactorAuthDialog(activity).setCallback(new TwoFactorAuthCallback() {
            @Override
            public void onConfirm(String token, boolean trustDevice) {
                if (trustDevice) {
                    // The code is cached only when the user trusts the device; the retry below
                    // sends it either way.
                    TwoFactorCache.putValue(forumId(), token);
                }
                // Retries with the fields stored by the first login call, so the name, password
                // and flags stay the same.
                send(token);
            }

            @Override
            public void onCancel() {
                callback.onSsoFailure(message, null, false);
            }
        }).buildDialog();
        dialog.setTitle(message);
        dialog.show();
    }
}
