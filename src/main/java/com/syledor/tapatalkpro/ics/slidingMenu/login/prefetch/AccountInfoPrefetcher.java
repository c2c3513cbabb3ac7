/*
 * Builds the query from the forum id and the stored account values, fetches it asynchronously, and
 * reports to a PrefetchCallback either the parsed PrefetchAccountInfo or an error text. parse is
 * static and package-visible, so it can turn any data object into an info without a request.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch;

import android.app.Activity;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.login.CustomRegisterField;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;
import com.syledor.tools.net.AjaxResponseListener;
import com.syledor.tools.net.okhttp.OkTkAjaxAction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Asks the app maker's account service (GET /v1/account/prefetch) what it knows for this forum and
 * an app-account name or e-mail: whether the forum has a member for the app account (has_user,
 * username, display_name) and the forum's custom register fields (custom_fields). The app account
 * is signed out here (no token), so the service answers that there is no user.
 */
public final class AccountInfoPrefetcher {
    private static final String PREFETCH_URL = "https://sso.app.example/v1/account/prefetch";

    private final ForumStatus forumStatus;
    private final Activity activity;

    public AccountInfoPrefetcher(ForumStatus forumStatus, Activity activity) {
        this.forumStatus = forumStatus;
        this.activity = activity;
    }

    public void prefetch(String usernameOrEmail, final PrefetchCallback callback) {
        AccountManager account = AccountManager.getInstance(activity);
        // The token and the name pass through encode, so a null or unusual value becomes an empty
        // or escaped query value; fid and au_id go in as they are.
        String url = PREFETCH_URL + "?fid=" + forumStatus.getForumId() + "&au_id=" + account.getAuid()
                + "&token=" + encode(account.getToken()) + "&username=" + encode(usernameOrEmail);
        new OkTkAjaxAction(activity).getObject(url, new AjaxResponseListener() {
            @Override
            public void onResult(Object result) {
                JSONObject json = (JSONObject) result;
                // A null result means no JSON came back, shown as the network_error text; a status
                // other than true passes on the service's own description.
                if (json == null || !json.optBoolean("status")) {
                    callback.onPrefetchFailed(json == null ? activity.getString(R.string.network_error)
                            : json.optString("description"));
                } else {
                    // A response without a data object still yields an info, with no user and no
                    // custom fields.
                    callback.onPrefetched(parse(json.optJSONObject("data")));
                }
            }
        });
    }

    static PrefetchAccountInfo parse(JSONObject data) {
        PrefetchAccountInfo info = new PrefetchAccountInfo();
        // A null data object is treated as empty, so has_user reads false and each text field
        // reads "" through the opt getters.
        data = data == null ? new JSONObject() : data;
        info.hasUser = data.optBoolean("has_user");
        info.userName = data.optString("username");
        info.displayName = data.optString("display_name");
        JSONArray fields = data.optJSONArray("custom_fields");
        // A missing custom_fields array leaves the list empty.
        for (int i = 0; fields != null && i < fields.length(); i++) {
            JSONObject f = fields.optJSONObject(i);
            CustomRegisterField field = new CustomRegisterField();
            field.key = f.optString("key");
            field.name = f.optString("name");
            field.description = f.optString("description");
            field.type = f.optString("type");
            field.format = f.optString("format");
            JSONArray options = f.optJSONArray("options");
            // Options keep the service's order, which is the order RegisterFieldView shows them
            // in.
            for (int j = 0; options != null && j < options.length(); j++) {
                field.options.add(options.optString(j));
            }
            info.customFields.add(field);
        }
        return info;
    }

    private static String encode(String s) {
        try {
            // A null value is encoded as an empty one, and an encoding failure also gives "", so
            // the query is always built.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
