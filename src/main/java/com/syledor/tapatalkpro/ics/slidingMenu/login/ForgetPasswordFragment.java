/*
 * Runs a two-step reset on one screen. send builds the request from the edit field and the account
 * manager and calls the engine. onResponse, as the engine's listener, shows the answer and either
 * switches the same field into password entry or pops the screen. The verified flag is the shared
 * state that decides which method send calls and how a result is handled. It flips only after a
 * successful forget_password that reports verified.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.activity.forum.ForumActivityCallback;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.ResponseMap;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Password reset for a forum member. forget_password with the name: the forum mails a reset link,
 * or, when the app account proves the member (verified), this screen asks for the new password,
 * which update_password sends. Each call as ForumLoginFragment's dialogs send it: the name or the
 * password as bytes, the app account's token and md5("forumId|userId|accountName"). The forum's
 * answer (result_text) is shown; a finished reset returns to the previous screen.
 */
public final class ForgetPasswordFragment extends BaseFragment implements EngineResponseListener {
    private ForumStatus forumStatus;
    private String username;
    private boolean verified;
    private EditText edit;
    private TextView tip;

    public static ForgetPasswordFragment newInstance(ForumStatus forumStatus, String username) {
        ForgetPasswordFragment fragment = new ForgetPasswordFragment();
        fragment.forumStatus = forumStatus;
        fragment.username = username;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forget_password_layout, container, false);
        ((TextView) view.findViewById(R.id.titletext)).setText(R.string.joinforum_resetpassworddialog_title);
        tip = view.findViewById(R.id.botomtext);
        tip.setText(R.string.joinforum_forgetpassword_tips);
        edit = view.findViewById(R.id.usernameedit);
        edit.setText(username);
        view.findViewById(R.id.forget_password_btn).setOnClickListener(v -> send());
        return view;
    }

    void send() {
        // Returning before progress is shown means an empty field never leaves a spinner without a
        // response to hide it.
        if (!StringUtil.hasInput(edit)) {
            return;
        }
        StringUtil.hideSoftKeyboard(getActivity(), edit);
        AccountManager manager = AccountManager.getInstance(getActivity());
        ArrayList<Object> params = new ArrayList<>();
        // The same field carries the name in step one and the new password in step two. The text
        // is trimmed, then encoded with the platform default charset.
        params.add(edit.getText().toString().trim().getBytes());
        params.add(manager.getToken());
        // Example: forum 12, user 34 and account bob hash the string 12|34|bob.
        params.add(StringUtil.md5(forumStatus.getForumId() + "|" + manager.getUserId() + "|" + manager.getAccountName()));
        // Progress is shown only when the host implements the callback, and onResponse hides it
        // under the same check.
        if (getActivity() instanceof ForumActivityCallback) {
            ((ForumActivityCallback) getActivity()).showProgress();
        }
        new TapatalkEngine(this, forumStatus, getActivity()).call(verified ? "update_password" : "forget_password", params);
    }

    @Override
    public void onResponse(EngineResponse response) {
        // The fragment may be detached while the call runs, and without an activity neither
        // getString nor the toast can work.
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof ForumActivityCallback) {
            ((ForumActivityCallback) getActivity()).hideProgress();
        }
        // A non-map response is passed as null instead of being cast, so an unexpected payload
        // cannot throw a ClassCastException here.
        ResponseMap answer = new ResponseMap(response.getResponse() instanceof HashMap ? (HashMap) response.getResponse() : null);
        // Success needs both a transport success and result true in the answer, so a missing
        // result counts as failure.
        boolean result = response.isSuccess() && answer.getBoolean("result", false);
        // After a transport failure, the engine's error message is shown instead of the forum's
        // text.
        String text = response.isSuccess() ? answer.getString("result_text", "") : response.getErrorMessage();
        if (StringUtil.isEmpty(text)) {
            // The default message matches the outcome, so the user never sees an empty toast.
            text = getString(result ? R.string.resetpassword_defaulttext_true : R.string.resetpassword_defaulttext_false);
        }
        StringUtil.showToast(getActivity(), text);
        // Only a successful first step that reports verified moves to step two. The field is
        // cleared and masked for the new password, and the next send calls update_password.
        if (result && !verified && answer.getBoolean("verified", false)) {
            verified = true;
            edit.setText("");
            edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            tip.setText(R.string.joinforum_text_resetpassstep2_bottomtext);
        } else if (result) {
            getFragmentManager().popBackStack();
        }
    }
}
