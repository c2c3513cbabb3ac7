/*
 * The base screen class ties together three things: a layout Toolbar used as the action bar, theme
 * styling of that bar, and EventBus delivery of app events. onCreate registers with EventBus only
 * when the subclass overrides onEventMainThread, and onDestroy undoes that registration.
 * setToolbar and its aliases install and style the toolbar. resetActionBar clears what a fragment
 * left behind.
 */
package com.syledor.tools.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.syledor.tapatalkpro.bean.ParamBundle;
import com.syledor.tapatalkpro.util.ThemeUtils;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens: a toolbar as the action bar, themed action bar, and the app events
 * (util/AppEvents) delivered to onEventMainThread when a screen overrides it.
 */
public class BaseActivity extends ActionBarActivity {
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering only the screens that override keeps screens without a handler out of event
        // delivery.
        if (handlesEvents(this, BaseActivity.class)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // The check matches the conditional register in onCreate, because screens that don't
        // override were never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * True when the object's class overrides the base's onEventMainThread(ParamBundle), so it has
     * something to receive.
     */
    public static boolean handlesEvents(Object receiver, Class<?> base) {
        try {
            // getMethod finds the public method whether inherited or not, and getDeclaringClass
            // names the class with the most-derived declaration. A screen that overrides gives its
            // own class and true; one that doesn't gives base and false.
            return receiver.getClass().getMethod("onEventMainThread", ParamBundle.class).getDeclaringClass() != base;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** Receives every AppEvents post on the main thread; screens override it. */
    public void onEventMainThread(ParamBundle paramBundle) {
    }

    /** Uses the view, a Toolbar from the layout, as this screen's action bar. */
    public void setToolbar(View view) {
        // A view that is not a Toolbar, including null, is ignored, and the earlier toolbar stays
        // in place.
        if (view instanceof Toolbar) {
            toolbar = (Toolbar) view;
            setSupportActionBar(toolbar);
            applyActionBarStyle();
        }
    }

    public void setupToolbar(View view) {
        setToolbar(view);
    }

    public void setBackIcon(int resId) {
        setNavigationIcon(resId);
    }

    public void initToolbar(Toolbar toolbar) {
        setToolbar(toolbar);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setNavigationIcon(int resId) {
        // Before a toolbar is set, this does nothing.
        if (toolbar != null) {
            toolbar.setNavigationIcon(resId);
        }
    }

    public void applyActionBarStyle() {
        ThemeUtils.applyActionBarBackground(this);
    }

    /** Clears what a previous screen left on the action bar: custom view and subtitle. */
    public void resetActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // There is nothing to reset when no action bar has been set up.
        if (actionBar == null) {
            return;
        }
        actionBar.setCustomView(null);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setSubtitle(null);
        // The background style is reapplied after the reset.
        applyActionBarStyle();
    }
}
