/*
 * Builds a dialog that asks for a six-digit code in a grid password view, with a checkbox to trust
 * the device. The OK button starts disabled and is enabled by the input reaching six characters or
 * by copying a six-digit code to the clipboard, which also fills the grid. setCallback has to be
 * called before buildDialog, which otherwise returns null, and the caller shows the dialog it
 * returns. Confirm passes the code and checkbox state to the callback, and cancel dismisses the
 * dialog and reports the cancel.
 */
package com.syledor.tapatalkpro.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;

import com.jungly.gridpasswordview.GridPasswordView;
import com.jungly.gridpasswordview.c;
import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.util.StringUtil;

public final class TwoFactorAuthDialog {
    Activity activity;
    TwoFactorAuthCallback callback;

    public TwoFactorAuthDialog(Activity activity) {
        this.activity = activity;
    }

    public final AlertDialog buildDialog() {
        // Null when the activity or the callback is missing, so the callback has to be set first.
        if (activity == null || callback == null) return null;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View contentView = View.inflate(activity, R.layout.dialog_two_factor_auth, null);
        final GridPasswordView passwordView = (GridPasswordView) contentView.findViewById(R.id.dialog_fa_password_view);
        final CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.dialog_fa_checkbox);
        builder.setView(contentView);
        // Back presses and outside taps do not dismiss it, so the buttons are how the user leaves.
        builder.setCancelable(false);
        passwordView.setPasswordVisibility(true);
        builder.setPositiveButton(R.string.Okay, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Hides the keyboard before reporting; AlertDialog then dismisses itself after
                // this button handler returns.
                StringUtil.hideSoftKeyboard(activity, passwordView);
                String token = passwordView.getPassWord();
                boolean trustDevice = checkBox.isChecked();
                callback.onConfirm(token, trustDevice);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                StringUtil.hideSoftKeyboard(activity, passwordView);
                // Dismissing also fires the dismiss listener below, which unregisters the
                // clipboard listener.
                dialog.dismiss();
                callback.onCancel();
            }
        });
        final AlertDialog alertDialog = builder.create();
        // Buttons are looked up once the dialog is shown, so OK is disabled there rather than at
        // build time.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public final void onShow(DialogInterface dialog) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }
        });
        passwordView.setOnPasswordChangedListener(new c() {


            // Enables OK exactly when the trimmed text has six characters: "12345" disables it and
            // "123456" enables it.
            @Override
            public final void a(String psw) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(psw.trim().length() == 6);
            }

            // Only ever enables: "123456" turns OK on, while "12a456" leaves it as it was.
            @Override
            public final void b(String psw) {
                if (psw.matches("^\\d{6}$")) {
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        });

        // Fills in a six-digit code as soon as one is copied to the clipboard.
        final ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        final ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public final void onPrimaryClipChanged() {
                ClipData clipData = clipboardManager.getPrimaryClip();
                String token = "";
                // Only plain-text clips are read; anything else leaves the token empty.
                if (clipData != null && clipData.getItemCount() != 0
                        && clipData.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    // Only the first item of the clip is used.
                    token = clipData.getItemAt(0).getText().toString();
                    // A token survives only as exactly six digits, for example "123456"; "12345"
                    // or "12a456" are dropped.
                    if (StringUtil.isEmpty(token) || token.length() != 6 || !token.matches("^\\d{6}$")) {
                        token = "";
                    }
                }
                // An invalid or non-text clip changes nothing, so the grid and the button stay as
                // they were.
                if (!StringUtil.isEmpty(token)) {
                    passwordView.setPassword(token);
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        };
        // Registered when the dialog is built, before it is shown.
        clipboardManager.addPrimaryClipChangedListener(clipListener);
        // Only while the dialog lives: dismissing it removes the listener.
        alertDialog.setOnDismissListener(dialog -> clipboardManager.removePrimaryClipChangedListener(clipListener));

        // Calls passwordView.a() 100 ms later through a Handler bound to the calling thread, which
        // needs a Looper, as the UI thread has.
        new Handler().postDelayed(new Runnable() {
            public final void run() {
                passwordView.a();
            }
        }, 100L);
        return alertDialog;
    }

    /**
     * Returns this so it can be chained before buildDialog.
     */
    public final TwoFactorAuthDialog setCallback(TwoFactorAuthCallback callback) {
        this.callback = callback;
        return this;
    }
}
