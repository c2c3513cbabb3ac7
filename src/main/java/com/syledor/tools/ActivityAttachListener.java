/*
 * A callback that takes the BaseActivity an object has been attached to.
 */
package com.syledor.tools;

import com.syledor.tools.base.BaseActivity;

/**
 * Told which screen it has been attached to.
 */
public interface ActivityAttachListener {
    void onActivityAttached(BaseActivity activity);
}
