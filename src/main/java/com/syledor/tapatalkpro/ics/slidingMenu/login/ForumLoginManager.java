/*
 * Drives the login and register flows for one forum from a host activity, choosing between a
 * native-only path and a path that offers single sign-on with the app account. getInstance takes
 * the instance kept by SharedInstanceHolder and points it at the calling activity. The fields then
 * carry the current flow's forum, prefetched account info, callbacks and spinner across dialogs
 * and async callbacks. startLogin and startSsoLogin decide whether to offer a found forum account,
 * ask for a missing password, show the LoginChoiceDialog or open ForumLoginActivity. performLogin
 * runs LoginAction and routes success, failure and redirect back to the host activity and the
 * caller.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.ConfirmEmailAction;
import com.syledor.tapatalkpro.action.ConfirmEmailCallback;
import com.syledor.tapatalkpro.action.LoginAction;
import com.syledor.tapatalkpro.action.SsoCallback;
import com.syledor.tapatalkpro.action.SsoFailureCallback;
import com.syledor.tapatalkpro.activity.forum.ForumActivityCallback;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.ForumConfigCacheHelper;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch.AccountInfoPrefetcher;
import com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch.PrefetchCallback;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.AppEvents;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;

public final class ForumLoginManager {
    /**
     * Forum account info found by a prefetch, or handed in by the caller; may be null. It is sent
     * to ForumLoginActivity as "account_info", and its custom fields go to RegisterFragment.
     */
    PrefetchAccountInfo accountInfo;
    /**
     * Host used for every dialog, intent and type check; getInstance replaces it on each call, so
     * pending callbacks use the latest activity.
     */
    Activity activity;
    /**
     * Told the prefetch result, or null when the prefetch fails, so the caller can cache it.
     */
    AccountInfoListener accountInfoListener;
    ForumStatus forumStatus;
    /**
     * Holds only the spinner made by the latest showProgressDialog call; callbacks cancel this
     * one.
     */
    ProgressDialog progressDialog;
    /**
     * Stored by startSsoLogin. It gets null when the account inquiry is cancelled and a
     * RegisterFragment when SSO registration is confirmed.
     */
    ForumLoginCallback loginCallback;
    private boolean finishOnSuccess;

    // Lets the shared instance holder create the single instance.
    ForumLoginManager() {
    }

    /**
     * Returns the held instance after pointing it at the given activity. Later dialogs, intents
     * and callbacks all use that activity.
     */
    public static ForumLoginManager getInstance(Activity activity) {
        final ForumLoginManager instance = SharedInstanceHolder.defaults;

        instance.activity = activity;
        return instance;
    }

    /**
     * Menu entry point. On native-only builds it shows the choice dialog at once. Otherwise it
     * runs startSsoLogin with a listener and a callback. The listener caches newly fetched info
     * back in a SlidingMenuActivity, so the next call can skip the prefetch. The callback turns a
     * non-null fragment into a ForumLoginActivity launch.
     */
    public final void startLogin(final ForumStatus forumStatus) {
        PrefetchAccountInfo accountInfo = null;
        // Only a SlidingMenuActivity caches prefetched info; any other host passes null, so
        // startSsoLogin fetches it again.
        if (activity instanceof SlidingMenuActivity) {
            accountInfo = ((SlidingMenuActivity) activity).prefetchAccountInfo;
        }
        // Must be set before showLoginChoice, which reads it for the dialog title and arguments;
        // the native-only branch never reaches startSsoLogin, which would set it too.
        this.forumStatus = forumStatus;
        if (StringUtil.isNativeOnly(activity)) {
            showLoginChoice();
        } else {
            startSsoLogin(forumStatus, false, accountInfo, new AccountInfoListener() {
                @Override
                public void onAccountInfo(PrefetchAccountInfo accountInfo) {
                    if (activity instanceof SlidingMenuActivity) {
                        ((SlidingMenuActivity) activity).prefetchAccountInfo = accountInfo;
                    }
                }
            }, new ForumLoginCallback() {
                @Override
                public void onLoginResult(@Nullable BaseFragment baseFragment) {
                    // Null means the user cancelled the inquiry, so nothing opens.
                    if (baseFragment != null) {
                        final Intent intent = new Intent(activity, ForumLoginActivity.class);
                        intent.putExtra("forumStatus", forumStatus);
                        // Reads the field rather than the local: by now it holds whatever
                        // startSsoLogin stored or the prefetch returned.
                        intent.putExtra("account_info", ForumLoginManager.this.accountInfo);
                        // Only the flag travels, not the fragment; it is true only for a
                        // RegisterFragment.
                        intent.putExtra("should_register", baseFragment instanceof RegisterFragment);
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Returns without storing anything when forumStatus or activity is null. Otherwise it stores
     * every argument, then branches. Native-only builds open ForumLoginActivity. Info that has a
     * user leads to the inquiry dialog. Info without a user, or no app account ID, leads to the
     * choice dialog. Otherwise it prefetches by the app account username behind a spinner.
     */
    public final void startSsoLogin(final ForumStatus forumStatus, final boolean finishOnSuccess,
                                    final PrefetchAccountInfo accountInfo,
                                    final AccountInfoListener infoListener, final ForumLoginCallback
                                            forumLoginCallback) {
        if (forumStatus == null || activity == null) {
            return;
        }
        // Set before any branch because the dialogs and async callbacks below read these fields,
        // not the parameters.
        this.forumStatus = forumStatus;
        this.finishOnSuccess = finishOnSuccess;
        this.accountInfo = accountInfo;
        this.accountInfoListener = infoListener;
        this.loginCallback = forumLoginCallback;
        if (StringUtil.isNativeOnly(activity)) {
            openLoginActivity();
        } else {
            // Given info skips the network prefetch entirely.
            if (accountInfo != null) {
                if (accountInfo.hasUser) {
                    showAccountInquireDialog(accountInfo);
                } else {
                    showLoginChoice();
                }
            } else {
                // Without an app account ID there is no username to look up, so only the choice
                // dialog is left.
                final AccountManager instance = AccountManager.getInstance(activity);
                if (!instance.hasTapatalkId()) {
                    showLoginChoice();
                } else {
                    // The spinner stays up until onPrefetched or onPrefetchFailed cancels it,
                    // unless the user taps outside it first.
                    showProgressDialog();
                    // The lookup is keyed by the app account username.
                    new AccountInfoPrefetcher(forumStatus, activity)
                        .prefetch(instance.getTapatalkUsername(), new PrefetchCallback() {
                            @Override
                            public void onPrefetched(@Nullable PrefetchAccountInfo accountInfo) {
                                // dismiss progressDialog anyway
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }

                                // carry the account info to ForumLoginManager
                                ForumLoginManager.this.accountInfo = accountInfo;
                                // hand the account info to the caller
                                if (accountInfoListener != null) {
                                    accountInfoListener.onAccountInfo(accountInfo);
                                }

                                // inquire user
                                if (accountInfo != null && accountInfo.hasUser) {
                                    showAccountInquireDialog(accountInfo);
                                }
                                else {
                                    // ask for the password when a username is known but no password
                                    if (!StringUtil.isEmpty(ForumLoginManager.this.forumStatus.tapatalkForum.getUserName()) &&
                                        !ForumLoginManager.this.forumStatus.tapatalkForum.hasPassword()) {
                                        // compose dialog views
                                        final String forumName = ForumLoginManager.this.forumStatus.tapatalkForum.getName();
                                        // Captured as a final local so the OK handler logs in with
                                        // this name.
                                        final String username = ForumLoginManager.this.forumStatus.tapatalkForum.getUserName();

                                        // prompt for password
                                        if (activity != null && !activity.isFinishing()) {
                                            // Shown only while the activity is alive; if it is
                                            // finishing, the flow ends here with no dialog. The
                                            // view is inflated with no parent because the
                                            // AlertDialog takes it as its content.
                                            final View messageView = LayoutInflater.from(activity).inflate(R.layout.enter_password_view, null);
                                            final TextView messageTv = (TextView) messageView.findViewById(R.id.message_tv);
                                            final EditText passwordEt = (EditText) messageView.findViewById(R.id
                                                .password_et);
                                            // The message is formatted with the saved forum
                                            // username and the forum name.
                                            final String message = activity.getString(R.string
                                                    .createtopic_enterpassword_message,
                                                ForumLoginManager.this.forumStatus.tapatalkForum.getUserName(),
                                                forumName);
                                            messageTv.setText(message);
                                            final AlertDialog alertDialog = new AlertDialog.Builder(activity)
                                                .setTitle(forumName)
                                                .setView(messageView)
                                                .setPositiveButton(R.string.ok, new
                                                    DialogInterface
                                                        .OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            // Trimmed, so a password of only spaces counts as
                                                            // empty.
                                                            final String pass = passwordEt.getText().toString()
                                                                                                 .trim();
                                                            // An empty entry only toasts. The AlertDialog button
                                                            // still closes the dialog, so the user must start
                                                            // the login again.
                                                            if (StringUtil.isEmpty(pass)) {
                                                                StringUtil.showToast(activity, activity.getResources()
                                                                    .getString(R.string.register_sgin_empty));
                                                            } else {
                                                                StringUtil.hideKeyboard(activity, passwordEt);
                                                                showProgressDialog();
                                                                // Stored on the forum first because performLogin's
                                                                // non-SSO branch takes the password from the forum,
                                                                // not from LoginParams.
                                                                ForumLoginManager.this.forumStatus.tapatalkForum.setUnEncodePassword(pass);
                                                                ForumLoginManager.this.forumStatus.clearForumCache(activity);
                                                                final LoginParams loginParams = new LoginParams();
                                                                loginParams.userName = username;
                                                                loginParams.rememberAccount = false;
                                                                loginParams.checkPassword = true;
                                                                // With useSso false, performLogin takes the branch
                                                                // at the bottom, which reads only userName from
                                                                // these params.
                                                                loginParams.useSso = false;
                                                                getInstance(activity).performLogin(ForumLoginManager.this.forumStatus,
                                                                    loginParams, new
                                                                        LoginResultCallback() {
                                                                            @Override
                                                                            public void onResult(boolean success,
                                                                                                 ForumStatus forumStatus,
                                                                                                 String error,
                                                                                                 String transactionId, boolean captcha) {
                                                                                // Success needs nothing here; performLogin's success
                                                                                // handler does the follow-up. A failure with no
                                                                                // message falls back to the network_error string.
                                                                                if (!success) {
                                                                                    if (StringUtil.isEmpty(error)) {
                                                                                        error =
                                                                                            TapatalkApp.getInstance()
                                                                                                .getApplicationContext()
                                                                                                .getString(R.string
                                                                                                    .network_error);
                                                                                    }
                                                                                    // The toast uses the application instance, so it
                                                                                    // does not depend on the activity still being shown.
                                                                                    Toast.makeText(TapatalkApp
                                                                                        .getInstance(), error,
                                                                                        Toast.LENGTH_SHORT).show();
                                                                                }
                                                                                // The spinner is cancelled after both outcomes.
                                                                                if (progressDialog != null && progressDialog.isShowing
                                                                                    ()) {
                                                                                    progressDialog.cancel();
                                                                                }
                                                                            }
                                                                        });
                                                            }
                                                        }
                                                    })
                                                .setNegativeButton(R.string.cancel, new
                                                    DialogInterface
                                                        .OnClickListener() {
                                                        // Cancel only closes the dialog; the flow ends with
                                                        // no choice dialog and no callback.
                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                        }
                                                    }).create();
                                            // Only the buttons or back can close it, so a stray
                                            // tap cannot lose the typed password.
                                            alertDialog.setCanceledOnTouchOutside(false);
                                            alertDialog.show();
                                        }
                                    } else {
                                        showLoginChoice();
                                    }
                                }
                            }

                            // A failed prefetch is treated like "no forum account": the caller is
                            // told null, and the choice dialog follows.
                            @Override
                            public void onPrefetchFailed(String errorMessage) {
                                // dismiss progressDialog anyway
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }

                                // tell the caller that no account info was found
                                if (accountInfoListener != null) {
                                    accountInfoListener.onAccountInfo(null);
                                }

                                // show choice dialog
                                showLoginChoice();
                            }
                        });
                }
            }
        }
    }

    /**
     * Reads forumStatus, so callers set it first. Any exception is swallowed, such as a null
     * forumStatus or a show after the activity saved its state, and then no dialog appears.
     */
    final void showLoginChoice() {
        try {
            LoginChoiceDialog.newInstance(this, forumStatus.tapatalkForum.getName())
                .show(activity.getFragmentManager(), "Dialog");
        } catch (Exception ignored) {
        }
    }

    /**
     * Does nothing if the activity is gone. Yes starts an SSO login as the found account; if it
     * fails, ForumLoginActivity opens. No opens ForumLoginActivity directly. Back or cancel
     * reports null to loginCallback.
     */
    private void showAccountInquireDialog(@NonNull final PrefetchAccountInfo accountInfo) {
        if (activity != null && !activity.isFinishing()) {
            // The message names the found forum account and the app account username it was
            // matched from.
            final AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle(forumStatus.tapatalkForum
                                                                                           .getName())
                .setMessage(
                    activity.getString(R.string.forum_sso_inquire_message, accountInfo.getUsernameOrDisplayName(),
                                       AccountManager
                                           .getInstance(activity).getTapatalkUsername()))
                .setPositiveButton(activity.getString(R.string.forum_sso_inquire_positive_text).toUpperCase(),
                                   new DialogInterface
                                       .OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog, int which) {
                                           // Reads the field, not the parameter; from
                                           // startSsoLogin they are the same object, set at
                                           // storage or in onPrefetched.
                                           if (ForumLoginManager.this.accountInfo != null) {
                                               showProgressDialog();
                                               final LoginParams loginParams = new LoginParams();
                                               loginParams.userName = ForumLoginManager.this.accountInfo.userName;
                                               // No forum password is sent; the SSO branch of
                                               // performLogin passes this null to LoginAction with
                                               // useSso true.
                                               loginParams.password = null;
                                               loginParams.useSso = true;
                                               loginParams.rememberAccount = false;
                                               loginParams.checkPassword = true;
                                               performLogin(ForumLoginManager.this.forumStatus,
                                                   loginParams, new LoginResultCallback() {
                                                       @Override
                                                       public void onResult(boolean success, ForumStatus forumStatus,
                                                                            String error,
                                                                            String transactionId, boolean captcha) {
                                                           // Cancel the spinner first, so it is gone whether
                                                           // the login form opens or the success handler takes
                                                           // over.
                                                           if (progressDialog != null && progressDialog.isShowing()) {
                                                               progressDialog.cancel();
                                                           }
                                                           // Success needs nothing here, because performLogin's
                                                           // SSO success handler already ran.
                                                           if (!success) {
                                                               // Intent to ForumLoginActivity
                                                               openLoginActivity();
                                                           }
                                                       }
                                                   });
                                           }
                                       }
                                   })
                .setNegativeButton(activity.getString(R.string.no).toUpperCase(), new DialogInterface
                    .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Intent to ForumLoginActivity
                        openLoginActivity();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Back or an outside touch lands here; the caller then treats the login as
                        // abandoned.
                        loginCallback.onLoginResult(null);
                    }
                }).create();
            alertDialog.show();
        }
    }

    /**
     * Passes the current forum and account info (possibly null) and no should_register extra, so
     * the form opens without the register flag.
     */
    final void openLoginActivity() {

        Intent intent = new Intent(activity, ForumLoginActivity.class);
        intent.putExtra("forumStatus", forumStatus);
        intent.putExtra("account_info", accountInfo);

        activity.startActivity(intent);
    }

    /**
     * Makes a new spinner on each call and replaces the field, so any older one can no longer be
     * cancelled from here. Nothing is shown if the activity is finishing, and a failing show is
     * only logged.
     */
    final void showProgressDialog() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(activity.getString(R.string.tapatalkid_progressbar));
        progressDialog.setIndeterminate(false);
        // An outside tap hides the spinner but does not stop the pending prefetch or login. Their
        // isShowing checks then skip the cancel.
        progressDialog.setCanceledOnTouchOutside(true);
        if (!activity.isFinishing()) {
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a LoginAction for the activity and forum plus two callbacks. It picks one of four
     * login calls: register flow on a native-only build, register flow otherwise, SSO login, or
     * login with the forum's stored password.
     */
    public final void performLogin(ForumStatus forumStatus, final LoginParams loginParams, final LoginResultCallback
        loginResultCallback) {
        final LoginAction loginAction = new LoginAction(activity, forumStatus);
        // On success the shared forumStatus becomes the logged-in one, and the caller hears of it
        // first. Then either the forum page refreshes, or the post-login steps run.
        final SsoCallback ssoCallback = new SsoCallback() {
            @Override
            public void onSsoSuccess(ForumStatus forumStatus) {
                ForumLoginManager.this.forumStatus = forumStatus;
                if (loginResultCallback != null) {
                    loginResultCallback.onResult(true, forumStatus, null, null, false);
                }
                // refreshForumPage requires the activity to implement ForumActivityCallback, since
                // it is cast without a check. This path skips email confirmation, the cache save,
                // finish and the event post.
                if (loginParams.refreshForumPage) {
                    ((ForumActivityCallback) activity).onLoginEnd();
                } else {
                    final String email = forumStatus.getRegisterEmail();
                    // Silent email confirmation runs only on native-only builds, when the account
                    // manager asks for it and the stored flag is not yet true.
                    if (StringUtil.isNativeOnly(activity)
                            && AccountManager.getInstance(activity).needConfirmSilentEmail()
                            && !AppPrefs.getDefaultPrefs(activity).getBoolean("byo_has_confirm_silent_email", false)) {
                        ConfirmEmailAction confirmEmailAction = new ConfirmEmailAction(activity);
                        confirmEmailAction.confirm(email, new ConfirmEmailCallback() {
                            @Override
                            public void onEmailConfirmed(boolean success) {
                                // Stores the result itself, so a failed confirmation (false) is
                                // tried again after the next login.
                                AppPrefs.getDefaultPrefs(activity).edit().putBoolean("byo_has_confirm_silent_email",
                                                                                     success).apply();
                            }
                        });
                    }
                    // Hosts that implement ForumActivityCallback get onLoginEnd to refresh after
                    // the login.
                    if (activity instanceof ForumActivityCallback) {
                        ((ForumActivityCallback) activity).onLoginEnd();
                    }
                    // When the login came from ForumLoginActivity, the new status is saved to the
                    // config cache and the form closes.
                    if (activity instanceof ForumLoginActivity) {
                        ForumConfigCacheHelper.saveForumStatus(activity, forumStatus);
                        activity.finish();
                    }
                    // Posts the login event with the new forum status after the other steps.
                    AppEvents.postLoginRequest(forumStatus);
                }
            }

            @Override
            public void onSsoFailure(String errorMsg, String transactionId, boolean captcha) {
                // Failure passes a null forum status with the error, transaction ID and captcha
                // flag; the caller must handle a null error.
                if (loginResultCallback != null) {
                    loginResultCallback.onResult(false, null, errorMsg, transactionId, captcha);
                }
            }
        };
        // A redirect updates the shared forumStatus but does not call loginResultCallback. When
        // openThreadAfterLogin is set (the default), it opens ThreadActivity using the transaction
        // ID as topic_id.
        final SsoFailureCallback ssoFailureCallback = new SsoFailureCallback() {
            @Override
            public void onSsoRedirect(final ForumStatus forumStatus, String transactionId) {
                ForumLoginManager.this.forumStatus = forumStatus;
                if (loginParams.openThreadAfterLogin) {
                    final Intent intent = new Intent(activity, ThreadActivity.class);
                    intent.putExtra("forumStatus", ForumLoginManager.this.forumStatus);
                    intent.putExtra("topic_id", transactionId);
                    intent.putExtra("force_view_thread", true);
                    activity.startActivity(intent);
                }
            }
        };

        // Register logins always turn password checking off. The native-only call passes
        // extraToken and extraParams; the other call adds three fixed true flags and
        // rememberAccount.
        if (loginParams.isRegisterFlow) {
            if (StringUtil.isNativeOnly(activity)) {
                loginAction.setCheckPassword(false);
                loginAction.login(loginParams.userName, loginParams.password, loginParams.extraToken,
                                  loginParams.extraParams,
                                  ssoCallback, ssoFailureCallback);
            } else {
                loginAction.setCheckPassword(false);
                loginAction.login(loginParams.userName, loginParams.password, loginParams.extraToken,
                                  true, true, true,
                                  loginParams.extraParams, loginParams.rememberAccount, ssoCallback,
                                  ssoFailureCallback);
            }
        } else {
            // The SSO login honours the caller's checkPassword and rememberAccount.
            if (loginParams.useSso) {
                loginAction.setCheckPassword(loginParams.checkPassword);
                loginAction.login(loginParams.userName, loginParams.password, true,
                                  loginParams.rememberAccount, loginParams.extraParams, ssoCallback,
                                  ssoFailureCallback);
            } else {
                // This branch ignores loginParams.password and uses the password stored on the
                // forum. It never calls setCheckPassword, so LoginAction keeps its own setting.
                String userName = loginParams.userName;
                String password = forumStatus.tapatalkForum.getPassword();
                loginAction.login(userName, password, true, false,
                                  true, ssoCallback, ssoFailureCallback);
            }
        }

    }

    /**
     * The RegisterFragment is built only to set the flag, which is true whenever newInstance
     * returns non-null. The fragment itself is not passed on, and ForumLoginActivity gets the
     * forum and account info.
     */
    final void openRegisterOrLogin() {
        RegisterFragment registerFragment = RegisterFragment.newInstance(accountInfo != null ? accountInfo
            .customFields : null, forumStatus);
        final Intent intent = new Intent(activity, ForumLoginActivity.class);
        intent.putExtra("forumStatus", forumStatus);
        intent.putExtra("account_info", accountInfo);
        intent.putExtra("should_register", registerFragment instanceof RegisterFragment);
        activity.startActivity(intent);
    }

    /**
     * true calls onLoginStart and false calls onLoginEnd on the host. ForumActivityCallback wins
     * over SlidingMenuActivity, and any other host gets nothing.
     */
    private void refreshForumMenu(boolean startLogin) {
        if (startLogin) {
            if (activity instanceof ForumActivityCallback) {
                ((ForumActivityCallback) activity).onLoginStart();
            } else if (activity instanceof SlidingMenuActivity) {
                ((SlidingMenuActivity) activity).onLoginStart();
            }
        } else {
            if (activity instanceof ForumActivityCallback) {
                ((ForumActivityCallback) activity).onLoginEnd();
            } else if (activity instanceof SlidingMenuActivity) {
                ((SlidingMenuActivity) activity).onLoginEnd();
            }
        }
    }

    /**
     * Returns at once if the activity is gone. On native-only builds it needs native registration.
     * It then uses known account info, or prefetches it, and opens the register form whether the
     * prefetch succeeds or fails. Otherwise checkRegisterAllowed shows its own tip on refusal. If
     * registration is allowed, a confirm dialog hands a RegisterFragment to loginCallback.
     */
    void startRegister() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (StringUtil.isNativeOnly(activity)) {
            // Same refusal as the native branch of checkRegisterAllowed: a tip, and no register
            // form.
            if (!forumStatus.isNativeRegister()) {
                final AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setTitle(forumStatus.tapatalkForum.getName())
                    .setMessage(R.string.forum_sso_register_disable_tip)
                    .setPositiveButton(R.string.ok, null)
                    .create();
                StringUtil.showDialog(activity, alertDialog);
                return;
            }

            // move prefetchAccountInfo from activity
            if (accountInfo == null && activity instanceof SlidingMenuActivity) {
                // Reuses the activity's cached info so the prefetch can be skipped.
                accountInfo = ((SlidingMenuActivity) activity).prefetchAccountInfo;
            }
            // directly start register flow when there's account info
            if (accountInfo != null) {
                openRegisterOrLogin();
            } else {
                // The host shows progress during the prefetch; both outcomes end it before the
                // form opens.
                refreshForumMenu(true);
                // Looked up by a fixed address, not by the app account username as in
                // startSsoLogin.
                new AccountInfoPrefetcher(forumStatus, activity).prefetch("abc" +
                        "@abc.abc", new PrefetchCallback() {
                    @Override
                    public void onPrefetched(@Nullable PrefetchAccountInfo accountInfo) {
                        refreshForumMenu(false);
                        // carry on account info
                        ForumLoginManager.this.accountInfo = accountInfo;
                        // start register or login activity
                        openRegisterOrLogin();
                    }

                    @Override
                    public void onPrefetchFailed(String error) {
                        refreshForumMenu(false);
                        // open register activity
                        openRegisterOrLogin();
                    }
                });
            }
        } else {
            // check permission
            if (checkRegisterAllowed(activity, forumStatus)) {
                // Shown only after every check passes; the message names the app account username
                // that registration would use.
                final AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setTitle(forumStatus.tapatalkForum.getName())
                    .setMessage(activity.getString(R.string.forum_sso_register_inquire_message,
                        AccountManager
                            .getInstance(activity).getTapatalkUsername()))
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RegisterFragment registerFragment = RegisterFragment.newInstance(
                                accountInfo != null ? accountInfo.customFields : null, forumStatus);
                            // From startLogin, this fragment opens ForumLoginActivity with
                            // should_register true. loginCallback is whatever the last
                            // startSsoLogin stored.
                            loginCallback.onLoginResult(registerFragment);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null).create();
                alertDialog.show();
            }
        }
    }

    /**
     * Returns false with no dialog for a missing or finishing activity. On native-only builds the
     * forum must allow native registration. Otherwise the app needs an ID with SSO enabled, then
     * the forum must allow SSO registration. Each refusal shows exactly one tip dialog.
     */
    public static boolean checkRegisterAllowed(Activity activity, ForumStatus forumStatus) {
        boolean allowed = true;
        if (activity == null || activity.isFinishing()) {
            allowed = false;
        } else if (StringUtil.isNativeOnly(activity)) {
            if (!forumStatus.isNativeRegister()) {
                allowed = false;
                final AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setTitle(forumStatus.tapatalkForum.getName())
                    .setMessage(R.string.forum_sso_register_disable_tip)
                    .setPositiveButton(R.string.ok, null)
                    .create();
                StringUtil.showDialog(activity, alertDialog);
            }
        } else {
            if (!AccountManager.getInstance(activity).hasTapatalkId() ||
                !AccountManager.getInstance(activity).isSsoEnabled()) {
                allowed = false;
                final AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setTitle(forumStatus.tapatalkForum.getName())
                    .setMessage(R.string.forum_sso_register_need_tid_tip)
                    .setPositiveButton(R.string.ok, null)
                    .create();
                StringUtil.showDialog(activity, alertDialog);
            } else if (!forumStatus.isSsoRegister()) {
                allowed = false;
                final AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setTitle(forumStatus.tapatalkForum.getName())
                    .setMessage(R.string.forum_sso_register_disable_tip)
                    .setPositiveButton(R.string.ok, null)
                    .create();
                StringUtil.showDialog(activity, alertDialog);
            }
        }
        return allowed;
    }
}
