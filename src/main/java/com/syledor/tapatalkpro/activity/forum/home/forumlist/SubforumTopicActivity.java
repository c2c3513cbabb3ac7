/*
 * Hosts a SubforumFragment for the subforum passed in the intent, filling the whole content area,
 * and keeps the forum status from the intent in a public field.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.os.Bundle;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tools.base.BaseActivity;

/**
 * One subforum's topic list (SubforumFragment), titled with the subforum's name. Extras:
 * tag_javabean_subforum and tag_javabean_forumsatus (the forum status, spelled as its callers do).
 */
public class SubforumTopicActivity extends BaseActivity {
    public ForumStatus forumStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forumStatus = (ForumStatus) getIntent().getSerializableExtra("tag_javabean_forumsatus");
        Subforum subforum = (Subforum) getIntent().getSerializableExtra("tag_javabean_subforum");
        // Both extras must be present; a missing subforum fails here when its name is read.
        setTitle(subforum.getName());
        // On re-creation the fragment manager restores the existing fragment, and adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, SubforumFragment.newInstance(subforum)).commit();
        }
    }
}
