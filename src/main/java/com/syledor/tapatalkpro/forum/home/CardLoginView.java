/*
 * Builds a vertical card in code with a title and two buttons, and sends both buttons' clicks
 * through one onClick to the registered CardActionListener. The title and the listener may be set
 * at any time after construction. Clicks that arrive before a listener is set are dropped.
 */
package com.syledor.tapatalkpro.forum.home;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;

/**
 * A card at the top of a forum's list asking a guest to log in: a title, a login button and a
 * close button, both handed to the CardActionListener.
 */
public class CardLoginView extends LinearLayout implements View.OnClickListener {
    private final TextView titleView;
    private final Button loginButton;
    private CardActionListener listener;

    public CardLoginView(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        titleView = new TextView(activity);
        addView(titleView);
        loginButton = new Button(activity);
        loginButton.setText(R.string.login);
        loginButton.setOnClickListener(this);
        addView(loginButton);
        // The close button is kept in no field; onClick treats any click that is not on the login
        // button as a close.
        Button closeButton = new Button(activity);
        closeButton.setText(R.string.close);
        closeButton.setOnClickListener(this);
        addView(closeButton);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOnActionClickListener(CardActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == loginButton) {
            listener.onLoginClick();
        } else {
            listener.onCloseClick();
        }
    }
}
