/*
 * Shows the forum login choice as an AlertDialog list. Each row's label and themed icon come from
 * its string key, and a pick calls openLoginActivity or startRegister on the manager, or hides the
 * host's progress.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.activity.forum.ForumActivityCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtils;

import java.util.ArrayList;

/**
 * Lists login, register and not-now for a forum and forwards each pick to the manager that created
 * it. newInstance sets the manager, title and items; the title, items and forum status are kept in
 * the arguments as well, so a dialog that the system rebuilds (after a rotation, or in a new
 * process) takes them from there and points the shared manager at its forum again.
 */
public final class LoginChoiceDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Null when the system rebuilt the dialog without newInstance; onCreateDialog checks for that.
     */
    private ForumLoginManager manager;
    private String dialogTitle;
    /**
     * Keys, not labels: "login", "register", "cancel" in that order; rows and click indexes follow
     * this list.
     */
    ArrayList<String> choiceItems;

    static LoginChoiceDialog newInstance(ForumLoginManager manager, String title) {
        LoginChoiceDialog loginChoiceDialog = new LoginChoiceDialog();
        loginChoiceDialog.manager = manager;
        loginChoiceDialog.dialogTitle = title;
        loginChoiceDialog.choiceItems = new ArrayList<>();
        loginChoiceDialog.choiceItems.add("login");
        loginChoiceDialog.choiceItems.add("register");
        loginChoiceDialog.choiceItems.add("cancel");
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putStringArrayList("items", loginChoiceDialog.choiceItems);
        // The manager's own fields are not saved, so the forum goes into the arguments for a
        // rebuilt dialog to restore.
        args.putSerializable("forumStatus", manager.forumStatus);
        loginChoiceDialog.setArguments(args);
        return loginChoiceDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (manager == null) {
            // This also points the shared manager at the current activity before its forum is
            // restored.
            manager = ForumLoginManager.getInstance(getActivity());
            manager.forumStatus = (ForumStatus) getArguments().getSerializable("forumStatus");
            dialogTitle = getArguments().getString("title");
            choiceItems = getArguments().getStringArrayList("items");
        }
        return new AlertDialog.Builder(getActivity()).setTitle(dialogTitle)
            .setAdapter(new BaseAdapter() {

                @Override
                public int getCount() {
                    return choiceItems.size();
                }

                @Override
                public Object getItem(int position) {
                    return choiceItems.get(position);
                }

                @Override
                public long getItemId(int position) {
                    // The position doubles as the ID; the click handler only uses indexes.
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Every row is inflated fresh, without reusing convertView.
                    final TextView textView = (TextView) LayoutInflater.from(getActivity())
                        .inflate(R.layout.forummenuitem, parent, false);
                    String item = choiceItems.get(position);
                    // Stays 0 for an unknown key, which leaves the row with no icon.
                    int itemIconId = 0;
                    switch (item) {
                        case "login":
                            textView.setText(R.string.onboarding_login);
                            // selectForTheme picks the light or dark drawable for the current
                            // theme.
                            itemIconId = ThemeUtils.selectForTheme(getActivity(), R.drawable.menu_moderation,
                                R.drawable.menu_moderation_dark);
                            break;
                        case "register": {
                            textView.setText(R.string.register);
                            itemIconId = ThemeUtils.selectForTheme(getActivity(), R.drawable.slidingmenu_sgin_light,
                                R.drawable.slidingmenu_sgin_dark);
                            break;
                        }
                        case "cancel":
                            textView.setText(R.string.not_now);
                            itemIconId = ThemeUtils.selectForTheme(getActivity(), R.drawable.menu_notnow,
                                R.drawable.menu_notnow_dark);
                            break;
                    }
                    textView.setCompoundDrawablesWithIntrinsicBounds(itemIconId, 0, 0, 0);
                    // A 10dp gap between icon and text, converted to pixels for this screen.
                    textView.setCompoundDrawablePadding(StringUtil.dpToPx(getActivity(), 10.0F));
                    return textView;
                }
            }, this).create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes choiceItems, so picks are matched by key. "cancel" ends the login without
        // one, so the screen that shows progress for it hides it.
        switch (choiceItems.get(which)) {
            case "login":
                // Intent to ForumLoginActivity
                manager.openLoginActivity();
                break;
            case "register":
                // Registration uses the manager's stored forum and activity.
                manager.startRegister();
                break;
            case "cancel":
                if (getActivity() instanceof ForumActivityCallback) {
                    ((ForumActivityCallback) getActivity()).hideProgress();
                }
                break;
        }
    }
}
