/*
 * Runs once the delay posted by hideEmojiPopup has passed. It scrolls parentView up by
 * keyboardHeight to make room, anchors the popup at the bottom of that view, and sets the button
 * to the keyboard icon for switching back.
 */
package com.syledor.tapatalkpro.util;

import android.view.Gravity;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.settings.ThemeSettings;

final class KeyboardShowRunnable implements Runnable {
    final EmojiKeyboardPopup owner;

    KeyboardShowRunnable(EmojiKeyboardPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.parentView.scrollBy(0, owner.keyboardHeight);
        owner.popupWindow.showAtLocation(owner.parentView, Gravity.BOTTOM, 0, 0);
        if (ThemeSettings.isLightTheme(owner.activity)) {
            owner.emojiButton.setImageResource(R.drawable.chat_emoji_keyboard);
        } else {
            owner.emojiButton.setImageResource(R.drawable.chat_emoji_keyboard_dark);
        }

    }
}
