/*
 * Handles every push check box. It copies the new value, as 1 or 0, into the matching field of the
 * fragment's PushSettings, then stores it in the cache file under the box's own key, where the
 * static readers look.
 */
package com.syledor.tapatalkpro.settings;

import android.content.SharedPreferences;
import android.preference.Preference;

import com.syledor.tools.net.BooleanConverter;

public final class PushPreferenceListener implements Preference.OnPreferenceChangeListener {
    final PushSettingsFragment fragment;

    public PushPreferenceListener(PushSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();

        // The cast relies on check-box preferences delivering Boolean values; true becomes 1 and
        // false becomes 0.
        int pushValue = BooleanConverter.toInt((Boolean)newValue);

        // Type 3 forums have only the blog box, and its key is the forum flag, so any change there
        // sets the forum field.
        if (fragment.forum.getSiteType() != 3) {
            if(fragment.pushSettings!=null)
            {
                // Keys are the forum id plus a suffix, which is why contains is used rather than
                // equals. The private-message and conversation boxes both feed the single
                // private-message field, and a key that matches no suffix changes only the stored
                // value.
                if(key.contains("pushsetting_pm") || key.contains("pushsetting_conv"))
                {
                    fragment.pushSettings.setPrivateMessage(pushValue);
                }
                else if(key.contains("pushsetting_like"))
                {
                    fragment.pushSettings.setLike(pushValue);
                }
                else if(key.contains("pushsetting_quote"))
                {
                    fragment.pushSettings.setQuote(pushValue);
                }
                else if(key.contains("pushsetting_metion"))
                {
                    fragment.pushSettings.setMention(pushValue);
                }
                else if(key.contains("pushsetting_subscribed"))
                {
                    fragment.pushSettings.setSubscribed(pushValue);
                }
                else if(key.contains("pushsetting_newtopic"))
                {
                    fragment.pushSettings.setNewTopic(pushValue);
                }
                else if(key.contains("pushsetting_blog"))
                {
                    fragment.pushSettings.setBlog(pushValue);
                }
            }
        } else {
            if (fragment.pushSettings != null)
                fragment.pushSettings.setForum(pushValue);
        }

        SharedPreferences.Editor editor = fragment.prefs.edit();
        editor.putBoolean(key, (Boolean) newValue);
        editor.commit();
        return true;
    }
}
