/*
 * Makes one name in a PM row clickable. A click builds a UserInfo and opens that user's profile
 * through ProfileOpener. Drawing styles the name in medium sans-serif with the theme colour and no
 * underline. Each span keeps its adapter, its name, its message and the name's index in the
 * condensed list, and onClick uses that index to pick a recipient id.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tapatalkpro.view.AssetsCache;

final class UsernameClickSpan extends ClickableSpan {
    
    @Override
    public final void onClick(View v) {
        UserInfo user = new UserInfo();
        // The inbox opens the sender's profile using the message's sender id. The outbox acts only
        // for the first two positions, with the message's recipient id at that index.
        if(this.adapter.isInbox == true) {
            user.initUserInfo(this.name, this.message.getMsgFromId(), null);
            ProfileOpener.openProfile(this.adapter.host, user, this.adapter.forumStatus, null, "", false);
        } else if(this.message.getMsgToIds().size() > this.index && this.index < 2) {
            user.initUserInfo(this.name, this.message.getMsgToIds().get(this.index), null);
            ProfileOpener.openProfile(this.adapter.host, user, this.adapter.forumStatus, null, "", false);
        }
    }

    UsernameClickSpan(PrivateMessageAdapter adapter, String name, PrivateMessage message, int index) {
        super();
        this.adapter = adapter;
        this.name = name;
        this.message = message;
        this.index = index;
    }

    /**
     * Keeps the state inherited from ClickableSpan, then overrides the typeface and colour and
     * removes the default underline.
     */
    @Override
    public final void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        AssetsCache.getInstance(this.adapter.host);
        ds.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));

        ds.setTextSize(ds.getTextSize());
        ds.setColor(ThemeUtils.getThemeColor(this.adapter.host));
        ds.setUnderlineText(false);
    }

    final PrivateMessageAdapter adapter;
    final String name;
    final PrivateMessage message;
    /**
     * Position of this name in the condensed list; only 0 and 1 can open an outbox profile.
     */
    final int index;
}
