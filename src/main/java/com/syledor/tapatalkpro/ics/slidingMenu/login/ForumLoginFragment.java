/*
 * Shows a forum login form and, from the menu, routes to account registration or password recovery
 * for the forum in forumStatus. newInstance fills the fields, onCreateView binds the views,
 * onActivityCreated restores saved state and builds the TapatalkEngine, and onResume calls
 * updateViews to prefill and wire the form, so updateViews depends on all three having run. A
 * password login goes through ForumLoginManager, and on success in the non-standalone app it may
 * first run a bind check on the registered email before finishing. The create-account and
 * reset-password dialogs send engine calls whose results come back in onResponse, which shows
 * toasts and can reopen the matching dialog. forumStatus, accountInfo, needForceRead,
 * savedUsername and isTidLogin are the state kept across recreation through onSaveInstanceState.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.activity.forum.ForumActivityCallback;
import com.syledor.tapatalkpro.action.bind.BindTidAction;
import com.syledor.tapatalkpro.action.bind.BindTidCallback;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.ForumConfigCacheHelper;
import com.syledor.tapatalkpro.ics.slidingMenu.NavigationBackHelper;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch.AccountInfoPrefetcher;
import com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch.PrefetchCallback;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.AppEvents;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tapatalkpro.view.TapatalkTipView;
import com.syledor.tools.FragmentCallback;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as a FragmentCallback for its host (action bar refresh and back handling) and as the
 * EngineResponseListener for its own engine, so every engine.call made here is answered in
 * onResponse.
 */
public final class ForumLoginFragment extends BaseFragment implements
        FragmentCallback, EngineResponseListener {

    /**
     * Forum being logged into. It is set by newInstance or restored from saved state, and it must
     * be non-null by onActivityCreated, which reads its host URL straight away.
     */
    ForumStatus forumStatus;
    /**
     * Prefetched account details for this forum. Null until a prefetch succeeds; it decides
     * hasUser and which register path handleRegisterFields takes.
     */
    PrefetchAccountInfo accountInfo;
    private View container;
    /**
     * Copied from the forum in onActivityCreated and shown in sendPasswordTip by updateViews.
     */
    private String hostUrl;
    ScrollView scrollView;
    Button loginButton;
    EditText usernameEdit;
    EditText passwordEdit;
    private TextView sendPasswordTip;
    TapatalkTipView tipView;
    TextView headerText;

    /**
     * Mirrors accountInfo.hasUser and is false whenever accountInfo is null. It is recomputed in
     * onActivityCreated and after the onResume prefetch.
     */
    boolean hasUser = false;
    /**
     * Last non-empty username, used to prefill an empty username field and as the fallback name
     * for the forgot-password screen. It is saved under the key "user".
     */
    String savedUsername = "";
    /**
     * Passed to the login as openThreadAfterLogin.
     */
    boolean needForceRead = true;
    /**
     * On a fresh start this takes the AccountManager login state. It is set to true once the
     * onResume prefetch answers, so that prefetch runs at most once per saved state.
     */
    boolean isTidLogin = false;

    TapatalkEngine engine;
    /**
     * Prefills the name field of the first reset-password dialog.
     */
    private String resetUsername;
    /**
     * Host activity, filled lazily from getActivity in the lifecycle callbacks and in onResponse
     * before it is used.
     */
    ActionBarActivity activity;

    /**
     * Built on the first failed bind check and reused afterwards, so repeated failures show one
     * dialog instead of stacking new ones.
     */
    AlertDialog bindTidDialog = null;

    /**
     * Fields are assigned directly instead of through an arguments bundle, so after recreation
     * they only come back through onSaveInstanceState and onActivityCreated.
     */
    public static ForumLoginFragment newInstance(ForumStatus forumStatus, PrefetchAccountInfo accountInfo, boolean needForceRead) {
        ForumLoginFragment fragment = new ForumLoginFragment();
        fragment.forumStatus = forumStatus;
        fragment.accountInfo = accountInfo;
        fragment.needForceRead = needForceRead;
        return fragment;
    }

    /**
     * Adapts the prefetcher's two callbacks to one. Success yields (info, "") and failure yields
     * (null, error), so callers tell the outcomes apart by the null info.
     */
    private void fetchAccountInfo(String username, final AccountInfoCallback callback) {
        new AccountInfoPrefetcher(forumStatus, activity).prefetch(username, new PrefetchCallback() {
            @Override
            public void onPrefetched(PrefetchAccountInfo prefetchAccountInfo) {
                callback.onAccountInfoResult(prefetchAccountInfo, "");
            }

            @Override
            public void onPrefetchFailed(String error) {
                callback.onAccountInfoResult(null, error);
            }
        });
    }

    /**
     * Any argument that is empty leaves its field blank. The email falls back to the stored
     * "register_email" preference when no email is passed in.
     */
    private void showCreateAccountDialog(String userStr, String emailStr, String passwordStr) {
        android.app.AlertDialog.Builder dialogC = new android.app.AlertDialog.Builder(activity);
        View view = View.inflate(activity, R.layout.createaccountdialog, null);
        TextView titleText = (TextView) view.findViewById(R.id.titletext);
        final EditText userText = (EditText) view.findViewById(R.id.usernameedit);
        final EditText passText = (EditText) view.findViewById(R.id.passwordedit);
        final EditText emailEdit = (EditText) view.findViewById(R.id.emailedit);
        CheckBox showPassBox = (CheckBox) view.findViewById(R.id.showpassbox);
        titleText.setText(getString(R.string.joinforum_text_createaccountdial_title));
        if (!StringUtil.isEmpty(emailStr)) {
            emailEdit.setText(emailStr);
        } else {
            String email = AppPrefs.getDefaultPrefs(activity).getString("register_email", "");
            if (!StringUtil.isEmpty(email)) {
                emailEdit.setText(email);
            }
        }
        if (!StringUtil.isEmpty(userStr)) {
            userText.setText(userStr);
        }
        if (!StringUtil.isEmpty(passwordStr)) {
            passText.setText(passwordStr);
        }
        showPassBox.setText(getString(R.string.joinforum_text_createaccountdial_showpass));
        showPassBox.setChecked(false);
        // When checked, the password field uses the visible-password variation alone. When
        // unchecked, it returns to the text class plus the password variation, which masks the
        // characters.
        showPassBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        dialogC.setView(view);
        dialogC.setPositiveButton(getString(R.string.createaccountdialog_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringUtil.hideSoftKeyboard(activity, userText);

                        String email = emailEdit.getText().toString().trim();
                        String user = userText.getText().toString().trim();
                        String pass = passText.getText().toString().trim();

                        String showerror = null;
                        // Checks run in a fixed order: first any empty field, then a password of
                        // three characters or fewer ("abc" fails, "abcd" passes), then the email
                        // and username formats. Only the first failing check's message is shown.
                        if ((StringUtil.isEmpty(email)) || (StringUtil.isEmpty(user)) || (StringUtil.isEmpty(pass))) {
                            showerror = getResources().getString(
                                    R.string.tapatalkid_usernameorpasswordoremail_empty);
                        } else if (pass.length() <= 3) {
                            showerror = getResources().getString(
                                    R.string.tapatalkid_password_lenght);
                        } else if (!(StringUtil.isValidEmail(email))
                                || !(StringUtil.isValidUsername(user))) {
                            showerror = getResources().getString(
                                    R.string.tapatalkid_createaccount_error);
                        }
                        // The dialog has already closed on the button click, so it is reopened
                        // with the values the user typed to let them correct the input.
                        if (!StringUtil.isEmpty(showerror)) {
                            StringUtil.showToast(activity, showerror);
                            showCreateAccountDialog(user, email, pass);
                        } else {
                            ((ForumActivityCallback) activity).showProgress();
                            // The register tokens are always the email, password and user bytes in
                            // that order. When AccountManager is logged in under the same name
                            // (ignoring case), its token and an md5 are added as well, e.g.
                            // forumId 12, userId 34 and user "bob" hash the string "12|34|bob".
                            ArrayList tokenlist = new ArrayList<>();
                            AccountManager manager = AccountManager.getInstance(activity);
                            if (manager.isLoggedIn()
                                    && user.equalsIgnoreCase((manager
                                    .getAccountName()))) {
                                tokenlist.add(email
                                        .getBytes());
                                tokenlist.add(pass
                                        .getBytes());
                                tokenlist.add(user
                                        .getBytes());
                                tokenlist.add(manager.getToken());

                                String string = forumStatus.getForumId()
                                        + "|" + manager.getUserId() + "|" + user;
                                String md5Hash = StringUtil.md5(string);
                                tokenlist.add(md5Hash);
                            } else {
                                tokenlist.add(email
                                        .getBytes());
                                tokenlist.add(pass
                                        .getBytes());
                                tokenlist.add(user
                                        .getBytes());
                            }
                            // The answer arrives in onResponse under method "register".
                            engine.call("register", tokenlist);
                        }
                    }
                });

        // Cancel only closes the dialog, so nothing is sent.
        dialogC.setNegativeButton(activity.getString(R.string.createaccountdialog_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        dialogC.create().show();
    }

    /**
     * The standalone app opens RegisterFragment straight away. Otherwise, a prefetch that reports
     * an existing user shows an information dialog, and a forum that allows registration first
     * asks for confirmation naming the signed-in account. If none of these cases applies, nothing
     * happens. RegisterFragment is only shown when the host is a ForumLoginActivity.
     */
    private void handleRegisterFields(final ArrayList<CustomRegisterField> customFields) {
        if (StringUtil.isStandaloneApp(activity)) {
            final RegisterFragment  registerFragment = RegisterFragment.newInstance(customFields, forumStatus);
            if (activity instanceof ForumLoginActivity) {
                ((ForumLoginActivity)activity).showFragment(registerFragment);
            }
        } else if (accountInfo != null && accountInfo.hasUser) {
            new android.app.AlertDialog.Builder(activity).setTitle(forumStatus.tapatalkForum.getName()).setMessage(R.string.forum_sso_register_has_user_tip).setPositiveButton(R.string.ok, null).create().show();
        } else if (ForumLoginManager.checkRegisterAllowed(activity, forumStatus)) {
            new android.app.AlertDialog.Builder(activity).setTitle(forumStatus.tapatalkForum.getName()).setMessage(activity.getString(R.string.forum_sso_register_inquire_message, AccountManager.getInstance(activity).getAccountName()))
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final RegisterFragment registerFragment = RegisterFragment.newInstance(customFields, forumStatus);
                            if (activity instanceof ForumLoginActivity) {
                                ((ForumLoginActivity) activity).showFragment(registerFragment);
                            }
                        }
                    }).setNegativeButton(R.string.cancel, null).create().show();
        }
    }

    /**
     * Runs from onResume and again after the onResume prefetch answers. It prefills the form and
     * attaches the click, text and focus listeners to the views bound in onCreateView.
     */
    final void updateViews() {
        StringUtil.setBackground(loginButton, ThemeUtils.createButtonStateDrawable(activity));
        sendPasswordTip.setText(hostUrl);
        // The saved name is only filled into an empty field, so text the user has already typed is
        // never overwritten.
        if (!StringUtil.isEmpty(savedUsername) && usernameEdit.getText().toString().length() == 0) {
            usernameEdit.setText(savedUsername);
        }
        tipView.setIcon(ThemeUtils.selectColorForTheme(activity, R.drawable.tip_icon,
                R.drawable.tip_icon_dark));

        tipView.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipView.setVisibility(View.GONE);
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // The suggested-card flag is set on every tap, before the inputs are validated.
                AppPrefs.setShowSuggestedCard(activity, true, forumStatus.getForumId());
                final String forumUsername = usernameEdit.getText().toString().trim();
                String forumPassword = passwordEdit.getText().toString().trim();
                // The button is enabled on untrimmed lengths, so whitespace-only input can still
                // tap through but fails this trimmed check with a toast.
                if (StringUtil.isEmpty(forumUsername) || StringUtil.isEmpty(forumPassword)) {
                    StringUtil.showToast(activity,
                            activity.getResources().getString(R.string.register_sgin_empty));
                } else {
                    // The credentials are stored on forumStatus and its cache is cleared before
                    // performLogin is given the same object.
                    forumStatus.tapatalkForum.setUserName(forumUsername);
                    forumStatus.tapatalkForum.setUnEncodePassword(forumPassword);
                    forumStatus.clearForumCache(activity);
                    ((ForumActivityCallback) activity).showProgress();
                    StringUtil.hideSoftKeyboard(activity, loginButton);
                    // This is a plain password login, so SSO is off. refreshForumPage is always
                    // requested.
                    LoginParams params = new LoginParams();
                    params.userName = forumUsername;
                    params.useSso = false;
                    params.openThreadAfterLogin = needForceRead;
                    params.refreshForumPage = true;
                    ForumLoginManager.getInstance(activity).performLogin(forumStatus, params, new LoginResultCallback() {
                        @Override
                        public void onResult(boolean success, ForumStatus status, String error, String behavior, boolean showDialog) {
                            // On failure the progress indicator is hidden, and the generic
                            // login-failed text is used when the manager supplies no error.
                            if (!success) {
                                ((ForumActivityCallback) activity).hideProgress();
                                error = StringUtil.isEmpty(error) ? activity.getString(R.string.forum_login_failed) : error;
                                StringUtil.showToast(activity, error);
                            } else {

                                // Becomes true when the bind check takes over the finishing steps,
                                // so the default completion below is skipped.
                                boolean handled = false;
                                // Only outside the standalone app: the inner-login preference is
                                // recorded, and a bind check runs when the forum account has a
                                // registered email, binding is enabled and the user has not chosen
                                // "don't ask again".
                                if (!StringUtil.isStandaloneApp(activity)) {
                                    SharedPreferences.Editor editor = AppPrefs.getDefaultPrefs(activity).edit();
                                    editor.putBoolean(AppPrefs.isInnerLoginTapatalk, true);
                                    editor.apply();
                                    final String registeredEmail = status.getRegisterEmail();
                                    if (!StringUtil.isEmpty(registeredEmail) && AccountManager.getInstance(activity).isBindEnabled() && !AppPrefs.getPerPrefs(activity).getBoolean("has_disabled_bind_tid_function", false)) {
                                        final BindTidAction bindAction = new BindTidAction(activity);
                                        final String forumDisplayName = status.tapatalkForum.getUserNameOrDisplayName();
                                        // A successful check finishes the login as usual. A failed
                                        // check shows bindTidDialog so the user can decide.
                                        bindAction.checkBindTid(registeredEmail, forumDisplayName, new BindTidCallback() {
                                            @Override
                                            public void onBindChecked(boolean success, boolean bindFinished, String bindError, String userName) {
                                                if (success) {
                                                    if (activity instanceof ForumLoginActivity) {
                                                        ForumConfigCacheHelper.saveForumStatus(activity, forumStatus);
                                                        activity.finish();
                                                    }
                                                    AppEvents.postLoginRequest(forumStatus);
                                                } else {
                                                    // When the bind finished, the name it reports is
                                                    // used; otherwise the forum display name is used.
                                                    final String bindUserName = bindFinished ? userName : forumDisplayName;
                                                    final String forumAvatarUrl = status.getAvatarUrl();
                                                    if (bindTidDialog == null) {
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                                        builder.setMessage(getString(R.string.bind_tid_dialog_text, registeredEmail));
                                                        // Opens the avatar upload screen in bind mode with
                                                        // the email, name and avatar extras, then completes
                                                        // the login the same way as the other buttons.
                                                        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                Intent intent = new Intent(activity, ObUploadAvatarActivity.class);
                                                                intent.putExtra("is_bind_tid", true);
                                                                intent.putExtra("bind_email", registeredEmail);
                                                                intent.putExtra("bind_username", bindUserName);
                                                                intent.putExtra("bind_avatar_url", forumAvatarUrl);
                                                                activity.startActivity(intent);
                                                                if (activity instanceof ForumLoginActivity) {
                                                                    ForumConfigCacheHelper.saveForumStatus(activity, forumStatus);
                                                                    activity.finish();
                                                                }
                                                                AppEvents.postLoginRequest(forumStatus);

                                                            }
                                                        });

                                                        // Stores "has_disabled_bind_tid_function" as true,
                                                        // so the condition above skips the bind check on
                                                        // later logins.
                                                        builder.setNegativeButton(R.string.donnot_ask_me_again, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                if (activity instanceof ForumLoginActivity) {
                                                                    ForumConfigCacheHelper.saveForumStatus(activity, forumStatus);
                                                                    activity.finish();
                                                                }
                                                                AppEvents.postLoginRequest(forumStatus);
                                                                AppPrefs.getPerPrefs(activity).edit().putBoolean("has_disabled_bind_tid_function", true).apply();
                                                            }
                                                        });

                                                        // Completes the login without changing any
                                                        // preference, so the bind check can run again next
                                                        // time.
                                                        builder.setNeutralButton(R.string.later, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                if (activity instanceof ForumLoginActivity) {
                                                                    ForumConfigCacheHelper.saveForumStatus(activity, forumStatus);
                                                                    activity.finish();
                                                                }
                                                                AppEvents.postLoginRequest(forumStatus);
                                                            }
                                                        });
                                                        bindTidDialog = builder.create();
                                                    }

                                                    // Because the dialog is reused, it is only shown
                                                    // when it is not already on screen.
                                                    if (!bindTidDialog.isShowing()) {
                                                        bindTidDialog.show();
                                                    }
                                                }
                                            }
                                        });
                                        handled = true;
                                    }
                                }

                                // Default completion: save the forum status and finish when the
                                // host is ForumLoginActivity, then post the login event. Every
                                // bind-dialog button repeats the same pair.
                                if (!handled) {
                                    if (activity instanceof ForumLoginActivity) {
                                        ForumConfigCacheHelper.saveForumStatus(activity, forumStatus);
                                        activity.finish();
                                    }
                                    AppEvents.postLoginRequest(forumStatus);
                                }
                            }
                        }
                    });
                }
            }
        });
        // Sets the enabled state for the current text, because the watcher below only reacts to
        // later edits.
        loginButton.setEnabled(usernameEdit.getText().toString().length() > 0 && passwordEdit.getText().toString().length() > 0);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            // savedUsername is only updated while the field has text, so clearing the field keeps
            // the last name for prefill, saving and the forgot-password fallback.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (usernameEdit.getText().toString().length() > 0) {
                    savedUsername = usernameEdit.getText().toString();
                }
                loginButton.setEnabled(usernameEdit.getText().toString().length() > 0 && passwordEdit.getText().toString().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        usernameEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
        // Either field gaining focus schedules, 200 ms later, a smooth scroll that brings
        // headerText to the top of the scroll view.
        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    new Handler().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.smoothScrollTo(0, headerText.getTop());
                                }
                            }, 200L);
                }
            }
        };
        usernameEdit.setOnFocusChangeListener(focusChangeListener);
        passwordEdit.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * Reads the activity from getActivity rather than the field, so it works before the field is
     * set. It resets a BaseActivity's action bar, shows the login title with up navigation, and
     * adds back navigation inside a SlidingMenuActivity.
     */
    private void updateActionBar() {
        final ActionBarActivity activity = (ActionBarActivity) getActivity();
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).resetActionBar();
                }
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(R.string.onboarding_login);

                if (activity instanceof SlidingMenuActivity) {
                    NavigationBackHelper.setupBackNavigation(activity);
                }
            }
        }
    }

    /**
     * Replaces only the left and right padding with the horizontal margin dimension and keeps top
     * and bottom. It runs again on configuration changes because the resource can resolve
     * differently per configuration.
     */
    private void applyHorizontalPadding() {
        int paddingSize = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
        container.setPadding(paddingSize, container.getPaddingTop(), paddingSize, container.getPaddingBottom());
        container.invalidate();
    }

    @Override
    public void refreshActionBar(BaseActivity mBaseActivity) {
        updateActionBar();
    }

    @Override
    public void onStatusChanged(boolean status) {
    }

    /**
     * Back presses are not handled here. canHandleBack below also returns false.
     */
    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public boolean canHandleBack() {
        return false;
    }

    /**
     * Without saved state, only isTidLogin is initialised here; with saved state, every key
     * written in onSaveInstanceState is read back. The remaining steps derive hostUrl, hasUser and
     * the username from whichever source supplied the fields.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity == null) {
            activity = (ActionBarActivity) getActivity();
        }
        if (savedInstanceState == null) {
            isTidLogin = AccountManager.getInstance(activity).isLoggedIn();
        } else if (savedInstanceState != null) {
            forumStatus = (ForumStatus) savedInstanceState.getSerializable("status");
            accountInfo = (PrefetchAccountInfo) savedInstanceState.getSerializable("accountInfo");
            needForceRead = savedInstanceState.getBoolean("needForceRead");
            savedUsername = savedInstanceState.getString("user");
            isTidLogin = savedInstanceState.getBoolean("isTidLogin");

        }
        // Throws if forumStatus is null, so newInstance or the saved state must have provided it.
        hostUrl = forumStatus.tapatalkForum.getHostUrl();
        hasUser = accountInfo != null && accountInfo.hasUser;
        // Username precedence is: saved or typed name first, then the forum's stored user, then
        // the prefetched account name, but only when that account exists.
        if (StringUtil.isEmpty(savedUsername) && !StringUtil.isEmpty(forumStatus.getUser())) {
            savedUsername = forumStatus.getUser();
        }
        if (StringUtil.isEmpty(savedUsername) && hasUser) {
            savedUsername = accountInfo.userName;
        }
        // Engine results come back to this fragment through onResponse.
        engine = new TapatalkEngine(this, forumStatus, activity);
        updateActionBar();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyHorizontalPadding();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Ids 37377 and 37378 are matched in onOptionsItemSelected. Register always appears as an
        // action; forgot-password appears only in the overflow menu.
        menu.add(Menu.FIRST, 37377, Menu.NONE, R.string.register).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.FIRST, 37378, 1, R.string.tapatalk_forget_password_title).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    /**
     * The layout root must be a ScrollView because it is cast at the end. The in-layout
     * forget-password link is hidden with INVISIBLE, which keeps its space, while the labels are
     * shown and the hints cleared.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.forum_join_layout, container, false);
        this.container = view.findViewById(R.id.forum_join_container);
        loginButton = (Button) view.findViewById(R.id.forum_login_btn);
        passwordEdit = (EditText) view.findViewById(R.id.forum_login_password_et);
        usernameEdit = (EditText) view.findViewById(R.id.forum_login_username_et);
        sendPasswordTip =  (TextView) view.findViewById(R.id.forum_login_send_password_tip_tv);
        tipView = (TapatalkTipView) view.findViewById(R.id.forum_login_tip_view);
        headerText = (TextView) view.findViewById(R.id.forum_login_header_tv);
        view.findViewById(R.id.forum_login_forget_password_tv).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.forum_login_username_name_tv).setVisibility(View.VISIBLE);
        view.findViewById(R.id.forum_login_password_name_tv).setVisibility(View.VISIBLE);
        usernameEdit.setHint(null);
        passwordEdit.setHint(null);
        headerText.setText(R.string.byo_forum_login_header_text);
        scrollView = (ScrollView) view;
        return view;
    }

    /**
     * Showing the fragment again restores its action bar; hiding it dismisses the keyboard tied to
     * the username field.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (activity == null) {
            activity = (ActionBarActivity)getActivity();
        }
        if (!hidden) {
            updateActionBar();
        } else {
            StringUtil.hideSoftKeyboard(activity, usernameEdit);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 37377) {
            boolean allowReg = ForumLoginManager.checkRegisterAllowed(activity, forumStatus);
            if (allowReg) {

                if (accountInfo == null) {
                    ((ForumActivityCallback) activity).showProgress();
                    fetchAccountInfo("abc@abc.abc", new AccountInfoCallback() {
                        @Override
                        public void onAccountInfoResult(PrefetchAccountInfo prefetchAccountInfo, String error) {
                            ((ForumActivityCallback) activity).hideProgress();
                            if (prefetchAccountInfo != null) {
                                accountInfo = prefetchAccountInfo;
                                handleRegisterFields(prefetchAccountInfo.customFields);
                            } else {
                                // A prefetch failure with no message falls back to the
                                // network-error text.
                                error = StringUtil.isEmpty(error) ? activity.getString(R.string.network_error) : error;
                                StringUtil.showToast(activity, error);
                            }
                        }
                    });
                } else {
                    handleRegisterFields(accountInfo.customFields);
                }
            }
            return true;
        } else if (item.getItemId() == 37378) {
            // The trimmed field value is used when present, otherwise savedUsername. The fragment
            // is only shown inside ForumLoginActivity.
            String username = usernameEdit.getText().toString().trim();
            if (StringUtil.isEmpty(username)) {
                username = savedUsername;
            }
            final ForgetPasswordFragment forgetPasswordFragment = ForgetPasswordFragment.newInstance(forumStatus, username);
            if (activity instanceof ForumLoginActivity) {
                ((ForumLoginActivity)activity).showFragment(forgetPasswordFragment);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity == null) {
            activity = (ActionBarActivity) getActivity();
        }

        // Padding and views are refreshed on every resume, before the optional prefetch below.
        applyHorizontalPadding();

        updateViews();

        AccountManager accountManager = AccountManager.getInstance(activity);
        boolean isSquareLogin = AccountManager.getInstance(activity).isSquareLogin();
        // The second conjunct already requires !isTidLogin, which makes the first always true, so
        // the prefetch runs exactly when isTidLogin is false and AccountManager is logged in. For
        // example, isTidLogin false, square login true and logged in still fetches.
        if ((!isTidLogin || !isSquareLogin) && !isTidLogin && accountManager.isLoggedIn()) {
            fetchAccountInfo(accountManager.getAccountName(), new AccountInfoCallback() {
                @Override
                public void onAccountInfoResult(PrefetchAccountInfo prefetchAccountInfo, String error) {
                    // Set even when the prefetch fails, which leaves accountInfo null and hasUser
                    // false, so later resumes do not fetch again.
                    isTidLogin = true;
                    accountInfo = prefetchAccountInfo;
                    hasUser = accountInfo != null && accountInfo.hasUser;
                    updateViews();
                }
            });
        }
    }

    @Override
    public void onPaused() {

    }

    /**
     * Returns early when the fragment is detached. Otherwise it hides progress and clears the
     * forum cache for every response, and ignores responses with no method name or a body that is
     * not a HashMap.
     */
    @Override
    public void onResponse (EngineResponse engineResponse) {
        if (activity == null) {
            if (getActivity() == null) return;
            activity = (ActionBarActivity)getActivity();
        }
        ((ForumActivityCallback)activity).hideProgress();
        forumStatus.clearForumCache(activity);
        String method = engineResponse.getMethod();
        if(StringUtil.isEmpty(method))
            return;
        if (!(engineResponse.getResponse() instanceof HashMap<?, ?>)) {
            return;
        }

        /*------------------Register account---------------------*/
        if (method.equals("register")) {
            HashMap<?, ?> responseMap = (HashMap<?, ?>) engineResponse
                    .getResponse();
            // Only a failed register is acted on: the server text is shown and an empty
            // create-account dialog reopens. A success only gets the hidden progress indicator
            // above.
            boolean result = (Boolean) responseMap.get("result");
            if (!result) {
                byte[] showByte = (byte[]) responseMap.get("result_text");
                StringUtil.showToast(activity, showByte);
                showCreateAccountDialog("", "", "");
            }

        }

        /*------------------Forget password---------------------*/
        else if (method.equals("forget_password")) {
            HashMap<?, ?> responseMap = (HashMap<?, ?>) engineResponse
                    .getResponse();
            // A verified success shows the server text (or a default) and moves on to the
            // new-password step. An unverified success only shows the text. A failure shows the
            // text, with the failure default, and reopens the name dialog.
            boolean result = (Boolean) responseMap.get("result");
            if (result) {
                boolean verified = (Boolean) responseMap.get("verified");
                if (verified) {
                    byte[] showByte = (byte[]) responseMap.get("result_text");
                    if (showByte != null && showByte.length > 0) {
                        StringUtil.showToast(activity, showByte);
                    } else {
                        String defaultText = getActivity().getString(
                                R.string.resetpassword_defaulttext_true);
                        StringUtil.showToast(activity, defaultText);
                    }
                    showResetPasswordStep2Dialog();
                } else {
                    byte[] showByte = (byte[]) responseMap.get("result_text");
                    if (showByte != null && showByte.length > 0) {
                        StringUtil.showToast(activity, showByte);
                    } else {
                        String defaultText = getActivity().getString(
                                R.string.resetpassword_defaulttext_true);
                        StringUtil.showToast(activity, defaultText);
                    }
                }
            } else {
                byte[] showByte = (byte[]) responseMap.get("result_text");
                if (showByte != null && showByte.length > 0) {
                    StringUtil.showToast(activity, showByte);
                } else {
                    String defaultText = activity.getString(
                            R.string.resetpassword_defaulttext_false);
                    StringUtil.showToast(activity, defaultText);
                }
                showResetPasswordDialog();
            }
        }
        /*---------------------Update password---------------------*/
        else if (method.equals("update_password")) {
            HashMap<?, ?> responseMap = (HashMap<?, ?>) engineResponse
                    .getResponse();
            // Both outcomes show the server text. A failure also reopens the new-password dialog
            // so the user can try again.
            boolean result = (Boolean) responseMap.get("result");
            if (result) {
                byte[] showByte = (byte[]) responseMap.get("result_text");
                StringUtil.showToast(activity, showByte);
            } else {
                byte[] showByte = (byte[]) responseMap.get("result_text");
                StringUtil.showToast(activity, showByte);
                showResetPasswordStep2Dialog();
            }
        }
    }

    /**
     * An empty name just reopens the dialog. Otherwise it sends the name bytes, the AccountManager
     * token, and an md5 of "forumId|userId|accountName" built from the signed-in account rather
     * than from the typed name.
     */
    final void showResetPasswordDialog() {
        android.app.AlertDialog.Builder dialogC = new android.app.AlertDialog.Builder(activity);
        View view = View.inflate(activity, R.layout.joindialongresetpass, null);
        TextView titleText = (TextView) view.findViewById(R.id.titletext);
        final EditText nameEdit = (EditText) view.findViewById(R.id.usernameedit);
        TextView bottomText = (TextView) view.findViewById(R.id.botomtext);
        nameEdit.setText(resetUsername);
        titleText.setText(getString(R.string.joinforum_resetpassworddialog_title));
        bottomText.setText(getString(R.string.joinforum_forgetpassword_tips));
        dialogC.setView(view);
        dialogC.setPositiveButton(getString(R.string.loginerrordialog_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean hasName = StringUtil.hasInput(nameEdit);
                        if (!hasName) {
                            showResetPasswordDialog();
                        } else {
                            String nameString = nameEdit.getText().toString()
                                    .trim();
                            StringUtil.hideSoftKeyboard(activity, nameEdit);
                            AccountManager manager = AccountManager.getInstance(activity);
                            ArrayList tokenlist = new ArrayList<>();
                            tokenlist.add(nameString.getBytes());
                            tokenlist.add(manager.getToken());
                            String string = forumStatus.getForumId() + "|"
                                    + manager.getUserId() + "|"
                                    + manager.getAccountName();
                            String md5Hash = StringUtil.md5(string);
                            tokenlist.add(md5Hash);
                            // The answer arrives in onResponse under "forget_password", where
                            // progress is hidden again.
                            engine.call("forget_password", tokenlist);
                            ((ForumActivityCallback) activity).showProgress();
                        }
                    }
                });

        dialogC.setNegativeButton(getResources().getString(R.string.joinforum_resetpassworddialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        dialogC.create().show();
    }

    /**
     * The second reset step has no cancel button. An empty password closes the dialog without
     * sending anything.
     */
    private void showResetPasswordStep2Dialog() {

        android.app.AlertDialog.Builder dialogC = new android.app.AlertDialog.Builder(activity);

        View view = View.inflate(activity, R.layout.joindialongresetpass1, null);

        TextView titleText = (TextView) view.findViewById(R.id.titletext);
        final EditText password = (EditText) view.findViewById(R.id.usernameedit);
        TextView bottomText = (TextView) view.findViewById(R.id.botomtext);
        titleText.setText(getString(R.string.joinforum_resetpassworddialog_title));
        // The new password is entered in the visible-password variation, so it is not masked.
        password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        bottomText.setText(getString(R.string.joinforum_text_resetpassstep2_bottomtext));
        dialogC.setView(view);

        dialogC.setPositiveButton(getString(R.string.loginerrordialog_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (StringUtil.hasInput(password)) {
                            AccountManager manager = AccountManager.getInstance(activity);
                            String passwordString = password.getText().toString()
                                    .trim();
                            ArrayList tokenlist = new ArrayList<>();
                            // Token order mirrors the first step: the new password bytes, then the
                            // same token and md5 of "forumId|userId|accountName". The answer comes
                            // back as "update_password".
                            tokenlist.add(passwordString.getBytes());
                            tokenlist.add(manager.getToken());
                            String string = forumStatus.getForumId() + "|"
                                    + manager.getUserId() + "|"
                                    + manager.getAccountName();
                            String md5Hash = StringUtil.md5(string);
                            tokenlist.add(md5Hash);
                            engine.call("update_password", tokenlist);
                            ((ForumActivityCallback) activity).showProgress();
                        }
                    }
                });
        dialogC.create().show();
    }

    /**
     * Keys must match those read in onActivityCreated. forumStatus and accountInfo are stored with
     * putSerializable, so both must be Serializable.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("status", forumStatus);
        outState.putSerializable("accountInfo", accountInfo);
        outState.putBoolean("needForceRead", needForceRead);
        outState.putString("user", savedUsername);
        outState.putBoolean("isTidLogin", isTidLogin);
    }
}
