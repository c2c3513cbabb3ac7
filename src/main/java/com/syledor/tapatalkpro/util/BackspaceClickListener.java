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
        KeyEvent event = new KeyEvent(0L, 0L, 0, 67, 0, 0, 0, 0, 6);
        // Only an ACTION_DOWN event is sent. Flags 6 mark it as from a soft keyboard that keeps
        // touch mode.
        owner.editText.dispatchKeyEvent(event);
    }
}
