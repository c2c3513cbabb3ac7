/*
 * Hosts IgnoreFragment, which shows one text entry for the forum given in the intent. The entry is
 * stored under a key built from the forum id, and every change updates its summary and sends the
 * words to IGNORE_URL through ActionSender.
 */
package com.syledor.tapatalkpro.settings;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.action.ActionSender;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tools.base.FinishOnUpActivity;

/**
 * The words whose discussions the feed leaves out for one forum (extra tapatalkforum), kept under
 * "feed_ignore_words|fid" and sent to the web services (GET /v1/feed/ignore?fid=&words=).
 */
public class FeedIgnoreDiscussionActivity extends FinishOnUpActivity {
    static final String IGNORE_URL = "https://apis.app.example/v1/feed/ignore";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate, so it is in place before the content view is
        // inflated.
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentWithUp(R.layout.content_frame);
        getSupportActionBar().setTitle(R.string.ignore_discussions);
        // On recreation the fragment manager restores IgnoreFragment itself, so it is only added
        // on a fresh start; adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.content_frame, new IgnoreFragment()).commit();
        }
    }

    public static class IgnoreFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            final TapatalkForum forum = (TapatalkForum) getActivity().getIntent().getSerializableExtra("tapatalkforum");
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
            EditTextPreference words = new EditTextPreference(getActivity());
            // The forum id is part of the key, so each forum keeps its own word list; for example,
            // id 42 uses feed_ignore_words|42.
            words.setKey("feed_ignore_words|" + forum.getId());
            words.setTitle(R.string.ignore_discussions);
            words.setDialogMessage(R.string.feed_ignore_words_description);
            words.setOnPreferenceChangeListener((preference, value) -> {
                preference.setSummary(String.valueOf(value));
                // The words are passed through StringUtil.encode before being joined to the query,
                // while the id goes in as is.
                ActionSender.send(getActivity(), IGNORE_URL + "?fid=" + forum.getId() + "&words="
                        + StringUtil.encode(String.valueOf(value)));
                return true;
            });
            screen.addPreference(words);
            setPreferenceScreen(screen);
            // By this point the preference is attached and has loaded its stored text, so the
            // summary shows the saved words.
            words.setSummary(words.getText());
        }
    }
}
