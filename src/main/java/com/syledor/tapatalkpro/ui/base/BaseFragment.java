/*
 * Fragment base that joins the default EventBus only for subclasses that
 * BaseActivity.handlesEvents accepts, so app events posted through AppEvents reach their
 * onEventMainThread. Registration lasts from onCreate to onDestroy, so events are also delivered
 * while the fragment is stopped.
 */
package com.syledor.tapatalkpro.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.syledor.tapatalkpro.bean.ParamBundle;
import com.syledor.tools.base.BaseActivity;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's fragments: the app events (util/AppEvents) reach onEventMainThread when a
 * fragment overrides it.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked once at creation; a fragment left out here is never registered.
        if (BaseActivity.handlesEvents(this, BaseFragment.class)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // The check keeps fragments that were never registered from being unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /** Receives every AppEvents post on the main thread; fragments override it. */
    public void onEventMainThread(ParamBundle paramBundle) {
    }

    /** The analytics name of the screen; null when it has none. */
    public String getScreenName() {
        return null;
    }

    /** Drops what the user entered, for fragments that keep input. */
    public void clearState() {
    }
}
