/*
 * Builds and submits a forum registration form. newInstance stores the custom fields and forum,
 * and onActivityCreated then builds the rows. There is one row for each standard field: username
 * and password, plus email between them when required. There is one RegisterFieldView for each
 * custom field, and keyboard navigation is wired across the standard EditTexts collected in
 * requiredEditTexts. The Register button and the options item with id 0 both call register, which
 * validates, gathers custom values through collectCustomFieldValues and passes a LoginParams to
 * ForumLoginManager.performLogin. Progress is shown through ForumActivityCallback when the host
 * implements it, and failures appear as toasts.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.activity.forum.ForumActivityCallback;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.AvatarHelper;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.browser.BrowserLauncher;
import com.syledor.tapatalkpro.ics.slidingMenu.NavigationBackHelper;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.ui.ClickableLinkMovementMethod;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Register form with the standard fields (username, password), an optional email field
 * and the forum's custom fields.
 * A "Register" button at the bottom handles validation and submission.
 */
public final class RegisterFragment extends BaseFragment {

    /**
     * Set in onActivityCreated; every helper that inflates rows or shows toasts uses it, so none
     * of them may run before that callback.
     */
    FragmentActivity activity;
    private ForumStatus forumStatus;
    private ArrayList<CustomRegisterField> customFields = new ArrayList<>();
    /**
     * One entry per custom field, in customFields order; collectCustomFieldValues reads values
     * from these objects rather than from the views inside fieldContainer.
     */
    private ArrayList<RegisterFieldView> fieldViews = new ArrayList<>();
    /**
     * Filled by createRequiredFieldView in call order: username, password, then email when
     * required. The Next chain follows this creation order, while email is displayed at index 1.
     * Custom field inputs are not in this list.
     */
    ArrayList<EditText> requiredEditTexts;

    // Views
    private LinearLayout fieldContainer;
    private EditText usernameEdit;
    private EditText emailEdit;
    private EditText passwordEdit;
    private ImageView passwordToggleButton;
    private View registerButton;
    private TextView policyText;

    /**
     * Creates a RegisterFragment with custom fields to display.
     */
    public static RegisterFragment newInstance(ArrayList<CustomRegisterField> fields, ForumStatus forumStatus) {
        RegisterFragment f = new RegisterFragment();
        // Assigned directly on the new instance; these values are read later in onActivityCreated
        // and register.
        f.customFields = fields;
        f.forumStatus = forumStatus;
        return f;
    }

    // ==================== Lifecycle ====================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Supplies the row container, the register button and the policy text; the button and the
        // policy text are made visible later in onActivityCreated.
        View rootView = inflater.inflate(R.layout.required_field_view, container, false);
        fieldContainer = rootView.findViewById(R.id.required_field_container);
        registerButton = rootView.findViewById(R.id.forumreg_register_btn);
        policyText = rootView.findViewById(R.id.forumreg_policy_text);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        updateActionBar();

        // Must exist before the first createRequiredFieldView call, which appends each new
        // EditText to it.
        requiredEditTexts = new ArrayList<>();

        // Always show username and password fields
        ViewGroup usernameView = createRequiredFieldView(getString(R.string.username));
        ViewGroup passwordView = createRequiredFieldView(getString(R.string.password));

        // Username lands at index 0 and password at index 1; an email row added later at index 1
        // pushes password to index 2.
        fieldContainer.addView(usernameView);
        fieldContainer.addView(passwordView);

        usernameEdit = usernameView.findViewById(R.id.required_field_item_value_et);
        passwordEdit = passwordView.findViewById(R.id.required_field_item_value_et);
        passwordToggleButton = passwordView.findViewById(R.id.required_field_pwd_btn);

        // Password: hidden text
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Set IME options: username → next, password → next (if custom fields) or done (if no custom fields)
        usernameEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Password is the last field when there are no custom fields, so it gets Done; otherwise
        // it gets Next.
        passwordEdit.setImeOptions(StringUtil.isEmptyList(customFields)
                ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);

        // Password toggle button
        passwordToggleButton.setVisibility(View.VISIBLE);
        StringUtil.setupPasswordToggle(passwordToggleButton, passwordEdit, false, false);

        // Email (if required)
        if (StringUtil.isEmailRequired(activity)) {
            ViewGroup emailView = createRequiredFieldView(getString(R.string.email));
            // Index 1 puts email between username and password on screen, although it was appended
            // last to requiredEditTexts.
            fieldContainer.addView(emailView, 1);
            emailEdit = emailView.findViewById(R.id.required_field_item_value_et);
            emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            emailEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        } else {
            // Pre-fill username from account manager when email not required
            String currentUsername = AccountManager.getInstance(activity).getUsername();
            // Prefilled only when email is not required; in that case register also takes the
            // email from AccountManager instead of from a field.
            usernameEdit.setText(currentUsername);
        }

        // Custom fields
        addCustomFields();

        // Keyboard navigation: "next" moves focus to the following field, hides the keyboard on the last one
        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Finds the source view's position in requiredEditTexts. Example with email
                // required, list [username, password, email]: Next on username (i=0) focuses
                // password and Next on password (i=1) focuses email. Next on email (i=2, the last)
                // hides the keyboard.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    for (int i = 0; i < requiredEditTexts.size(); i++) {
                        if (requiredEditTexts.get(i).equals(v)) {
                            if (i == (requiredEditTexts.size() - 1)) {
                                StringUtil.hideKeyboard(activity, v);
                            } else {
                                // Returning true consumes the action after moving focus; hiding
                                // the keyboard falls through to false, so default editor handling
                                // still runs.
                                requiredEditTexts.get(i + 1).requestFocus();
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        };
        // Only the standard EditTexts get this listener.
        for (int i = 0; i < requiredEditTexts.size(); i++) {
            requiredEditTexts.get(i).setOnEditorActionListener(editorActionListener);
        }

        // Register button — styled and wired
        registerButton.setVisibility(View.VISIBLE);
        StringUtil.setViewBackground(registerButton, ThemeUtils.createButtonStateDrawable(activity));
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });

        // Policy text — by continuing you agree to Terms and Privacy Policy
        policyText.setVisibility(View.VISIBLE);
        String normalString = getResources().getString(R.string.ob_bycontinuing);
        String eulaString = getResources().getString(R.string.ob_eula);
        String andString = getResources().getString(R.string.ob_and);
        String policyString = getResources().getString(R.string.settings_policy);
        final String eulaUrl = StringUtil.getEulaUrl(activity, forumStatus);
        String policyUrl = StringUtil.getPolicyUrl(activity, forumStatus);
        // The text is normalString, then an anchor to eulaUrl labelled eulaString, then andString,
        // then an anchor to policyUrl labelled policyString.
        String htmlString = normalString + "<a href='" + eulaUrl + "'>" + eulaString
                + "</a>" + andString + "<a href='" + policyUrl + "'>" + policyString + "</a>";
        policyText.setText(Html.fromHtml(htmlString));
        policyText.setMovementMethod(new ClickableLinkMovementMethod() {
            @Override
            public void onClick(TextView widget, String url) {
                // Type 1 for a link matching eulaUrl (case-insensitive) and 2 for any other link;
                // if both URLs were equal, the policy link would also open with type 1.
                int type = url.equalsIgnoreCase(eulaUrl) ? 1 : 2;
                BrowserLauncher.openUrl(activity, url, type);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The action bar is shared with the host, so the title and back navigation are reapplied
        // whenever this fragment becomes visible again.
        if (!hidden) {
            updateActionBar();
        }
    }

    @Override
    public void clearState() {
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item id 0 triggers registration; returning false when register fails stops further
        // handling, while success still passes to super.
        if (item.getItemId() == 0) {
            if (!register()) {
                return false;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Validates form, collects values, and submits the registration.
     *
     * @return true if validation passed and registration was submitted, false otherwise
     */
    boolean register() {
        StringUtil.hideKeyboard(activity, usernameEdit);

        boolean valid = true;
        // Password is checked only when username is non-empty, so at most one toast appears. After
        // trimming, the password needs at least 4 characters: "abc" (3) fails and "abcd" passes.
        if(StringUtil.isEmpty(usernameEdit.getText().toString().trim())){
            valid = false;
            StringUtil.showToast(activity, getString(R.string.username)+getString(R.string.requied_field_cannot_empty));
        }else {
            String pwstring = passwordEdit.getText().toString().trim();
            if (StringUtil.isEmpty(pwstring)) {
                StringUtil.showToast(activity, R.string.tapatalkid_usernameorpassword_empty);
                valid = false;
            } else if (pwstring.length() <= 3) {
                StringUtil.showToast(activity, R.string.tapatalkid_password_lenght);
                valid = false;
            }
        }
        if (!valid) {
            return false;
        }

        // Custom values are collected before the email check. A null result means a custom field
        // was empty, and a toast has already been shown.
        HashMap<String, Object> extraParams = collectCustomFieldValues();
        if (extraParams == null) {
            return false;
        }

        String username = usernameEdit.getText().toString().trim();
        String email;
        if (StringUtil.isEmailRequired(activity)) {
            email = emailEdit.getText().toString().trim();
            if (StringUtil.isEmpty(email)) {
                StringUtil.showToast(activity, getString(R.string.email) + getString(R.string.requied_field_cannot_empty));
                return false;
            }
        } else {
            email = AccountManager.getInstance(activity).getEmail();
            // When email is not required and AccountManager has no email, registration stops and
            // returns false without showing a toast.
            if (StringUtil.isEmpty(email)) {
                return false;
            }
        }
        // Trimmed as in validation, so leading and trailing spaces are never submitted.
        String password = passwordEdit.getText().toString().trim();
        submitRegistration(username, email, password, extraParams);
        return true;
    }

    // ==================== Registration Submission ====================

    private void submitRegistration(String username, String email, String password,
                                     HashMap<String, Object> extraParams) {
        StringUtil.hideKeyboard(activity, usernameEdit);
        // Progress is shown only if the host implements ForumActivityCallback; the callback hides
        // it under the same check.
        if (activity instanceof ForumActivityCallback) {
            ((ForumActivityCallback) activity).showProgress();
        }
        LoginParams params = new LoginParams();
        params.isRegisterFlow = true;
        params.userName = username;
        params.password = email; // the register flow passes the email in this field
        // The actual password travels in extraToken, since the password field carries the email.
        params.extraToken = password;
        params.extraParams = extraParams;
        params.openThreadAfterLogin = true;

        ForumLoginManager.getInstance(activity).performLogin(forumStatus, params, new LoginResultCallback() {
            @Override
            public void onResult(boolean success, ForumStatus forum, String errorMessage,
                                 String resolvedUsername, boolean isFirstLogin) {
                if (activity instanceof ForumActivityCallback) {
                    ((ForumActivityCallback) activity).hideProgress();
                }
                // On success this callback only hides progress; on failure a toast is shown.
                if (!success) {
                    if(StringUtil.isEmpty(errorMessage)){
                        // Used when performLogin reports failure with an empty message.
                        errorMessage = activity.getString(R.string.forum_login_failed);
                    }
                    StringUtil.showToast(activity, errorMessage);
                }
            }
        });
    }

    private HashMap<String, Object> collectCustomFieldValues() {
        HashMap<String, Object> params = new HashMap<>();
        for (int i = 0; i < fieldViews.size(); i++) {
            RegisterFieldView fieldView = fieldViews.get(i);
            CustomRegisterField field = fieldView.getField();
            String name = field.key;
            String value = fieldView.getValue();
            // Every custom field is mandatory here. The first empty value, in list order, stops
            // collection and shows a toast naming field.name.
            if (value.equals("")) {
                StringUtil.showToast(activity, field.name + getString(R.string.requied_field_cannot_empty));
                return null;
            }
            if (field.isBirthday()) {
                // Saved as a side effect as soon as the birthday is read, even if a later field
                // turns out empty and the method returns null.
                AvatarHelper.getInstance(activity).saveBirthday(value, field.format);
            }
            // The stored value depends on the field kind. Text inputs and text areas store a
            // formatted string, checkboxes store getCheckboxValue, and radio and drop fields store
            // getSelectedValue. A field of none of these kinds is checked for emptiness but not
            // sent. Entries are keyed by field.key, so a repeated key overwrites the earlier
            // value.
            if (field.isInputType() || field.isTextAreaType()) {
                params.put(name, StringUtil.formatValue(value));
            }
            if (field.isCheckBoxType()) {
                params.put(name, fieldView.getCheckboxValue());
            }
            if (field.isRadioType() || field.isDropType()) {
                params.put(name, fieldView.getSelectedValue());
            }
        }
        return params;
    }

    // ==================== ActionBar ====================

    private void updateActionBar() {
        // getActivity is null while detached, and then the bar is left untouched.
        if (getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) getActivity();
                ActionBar actionBar = activity.getSupportActionBar();
                if (actionBar != null) {
                    // Resets the bar before configuring it, so no custom view, subtitle or title
                    // from another screen remains.
                    activity.resetActionBar();
                    actionBar.setDisplayShowCustomEnabled(false);
                    actionBar.setDisplayShowTitleEnabled(true);
                    actionBar.setDisplayShowCustomEnabled(false);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setSubtitle(null);
                    actionBar.setTitle(R.string.joinforum_text_createaccountdial_title);
                    // Back navigation is set up only when the host is a SlidingMenuActivity.
                    if (activity instanceof SlidingMenuActivity) {
                        NavigationBackHelper.setupBackNavigation(activity);
                    }
                }
            }
        }
    }

    // ==================== Registration Fields ====================

    /** Create a standard field row (Username/Password/Email) */
    private ViewGroup createRequiredFieldView(String name) {
        // Inflated with fieldContainer only for layout params (attachToRoot false); callers add
        // the row themselves and choose its position.
        ViewGroup view = (ViewGroup) activity.getLayoutInflater()
                .inflate(R.layout.requied_field_item, fieldContainer, false);
        TextView nameView = view.findViewById(R.id.required_field_item_name_tv);
        TextView description = view.findViewById(R.id.required_field_item_description_tv);
        nameView.setText(name);
        description.setVisibility(View.VISIBLE);
        description.setText(R.string.required);
        EditText edit = view.findViewById(R.id.required_field_item_value_et);
        // Call order here fixes each field's position in the Next chain.
        requiredEditTexts.add(edit);
        return view;
    }

    /** Adds a view for each custom field */
    private void addCustomFields() {
        // A null list adds no custom rows. Otherwise each field gets a view that is added after
        // the standard rows, in list order, and tracked in fieldViews.
        if (customFields != null) {
            for (int i = 0; i < customFields.size(); i++) {
                RegisterFieldView fieldView = new RegisterFieldView(activity, customFields.get(i));
                fieldViews.add(fieldView);
                fieldContainer.addView(fieldView.createView(fieldContainer));
            }
        }
    }
}
