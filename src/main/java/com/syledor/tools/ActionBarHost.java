/*
 * Has one method, which the host calls with itself so the fragment can set the title and up
 * button.
 */
package com.syledor.tools;

import com.syledor.tools.base.BaseActivity;

/**
 * A fragment that sets up its host's action bar (title, up button) when it is shown.
 */
public interface ActionBarHost {
    void setupActionBar(BaseActivity activity);
}
