/*
 * Screens that inherit this class get an up arrow that simply finishes them, once setContentWithUp
 * has installed the layout's toolbar.
 */
package com.syledor.tools.base;

import android.view.MenuItem;

import com.syledor.tapatalkadslgate.activity.R;

/**
 * A screen whose action bar shows the up arrow; the arrow closes the screen.
 */
public class FinishOnUpActivity extends BaseActivity {

    /** Shows the layout with its toolbar (id toolbar) as the action bar, with the up arrow. */
    protected void setContentWithUp(int layoutResId) {
        setContentView(layoutResId);
        setToolbar(findViewById(R.id.toolbar));
        // The action bar is null when the layout had no Toolbar with that id and the theme gives
        // none. The up arrow is then skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up only finishes this screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
