package com.syledor.tapatalkpro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tools.base.BaseActivity;

/**
 * A screen with no content of its own that shows one dialog (extras "title" and "message") and
 * closes with it, so a dialog can be shown where no screen is open.
 */
public class EmptyDialogActivity extends BaseActivity implements DialogInterface.OnDismissListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getIntent().getStringExtra("title"))
                .setMessage(getIntent().getStringExtra("message")).setPositiveButton(android.R.string.ok, null).create();
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }
}
