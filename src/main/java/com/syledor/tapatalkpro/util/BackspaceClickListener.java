package com.syledor.tapatalkpro.util;

import android.view.KeyEvent;
import android.view.View;

final class BackspaceClickListener implements View.OnClickListener {
    final EmojiKeyboardPopup owner;

    BackspaceClickListener(EmojiKeyboardPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Simulates a KEYCODE_DEL key press in the edit text
        KeyEvent event = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        // Only an ACTION_DOWN event is sent. The flags mark it as from a soft keyboard that keeps
        // touch mode.
        owner.editText.dispatchKeyEvent(event);
    }
}
