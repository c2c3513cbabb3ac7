/*
 * Shows an emoticon panel in a PopupWindow in place of the soft keyboard under a chat edit text,
 * and keeps a list of recently used emoticons. The constructor inflates the panel and wires a
 * pager of emoticon pages to a tab indicator. It then fills recentEmoticons from the "EmojiPrefs"
 * preferences, the list EmojiSelectListener updates and saves when an emoticon is picked.
 * KeyboardShowRunnable shows the popup and scrolls parentView up by keyboardHeight, and both
 * dismiss paths scroll it back down by the same amount, so each dismiss pairs with one show. The
 * emoji button switches between the smile and keyboard icons to match.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.syledor.emojikeyboard.EmoticonsPagerAdapter;
import com.syledor.emojikeyboard.TabPageIndicator;
import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.view.TtfTypeEditText;

import java.util.ArrayList;

public final class EmojiKeyboardPopup {
    /**
     * Most recent first, capped at 32 entries by EmojiSelectListener; this same list object is
     * handed to the pager adapter.
     */
    ArrayList<String> recentEmoticons = new ArrayList<>();
    Activity activity;
    ImageButton emojiButton;
    TtfTypeEditText editText;
    PopupWindow popupWindow;
    View parentView;
    /**
     * Pixel height of the popup, and also the distance parentView is scrolled up while the popup
     * is shown.
     */
    int keyboardHeight;

    public EmojiKeyboardPopup(Activity activity, ImageButton emojiButton, TtfTypeEditText editText, View parentView) {
        this.activity = activity;
        this.emojiButton = emojiButton;
        this.editText = editText;
        this.parentView = parentView;
        this.keyboardHeight = this.activity.getResources().getDimensionPixelSize(R.dimen.keyboard_height);
        if (ThemeSettings.isLightTheme(this.activity)) {
            this.emojiButton.setImageResource(R.drawable.chat_emoji_smile);
        } else {
            this.emojiButton.setImageResource(R.drawable.chat_emoji_smile_dark);
        }
        final View popupView = this.activity.getLayoutInflater().inflate(R.layout.emoticons_popup, null);
        initPopup(popupView);
    }

    private void initPopup(View popupView) {
        ViewPager emoticonsPager = (ViewPager) popupView.findViewById(R.id.emoticons_pager);
        // Keeps up to five pages on each side of the current one built in the pager.
        emoticonsPager.setOffscreenPageLimit(5);
        final EmoticonsPagerAdapter smResAdapter = new EmoticonsPagerAdapter(this.activity, new EmojiSelectListener(this), 2, this.recentEmoticons);
        emoticonsPager.setAdapter(smResAdapter);
        TabPageIndicator emoticonsIndicator = (TabPageIndicator) popupView.findViewById(R.id.emoticons_indicator);
        emoticonsIndicator.setViewPager(emoticonsPager);
        emoticonsIndicator.setService(2);
        emoticonsIndicator.setOnPageChangeListener(new EmojiPageChangeListener(this, smResAdapter));
        // This is the same file and key that EmojiSelectListener writes.
        SharedPreferences prefs = this.activity.getSharedPreferences("EmojiPrefs", Context.MODE_PRIVATE);
        String serialized = prefs.getString("recent_emoticons", null);
        // No recent emoticons yet: start on the first regular page
        if (serialized == null) {
            emoticonsIndicator.onPageSelected(1);
        }

        // Full width. Passing false leaves the popup unfocusable, so the edit text
        // keeps focus and receives the inserted emoticons.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight, false);
        ImageView backspaceButton = (ImageView) popupView.findViewById(R.id.back);

        backspaceButton.setOnClickListener(new BackspaceClickListener(this));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // An absent or empty string leaves the list empty. Entries already present are skipped, so
        // "a#b#a" loads as [a, b].
        if (!StringUtil.isEmpty(serialized)) {
            String[] emojCodes = serialized.split("#");

            for (int i = 0; i < emojCodes.length; ++i) {
                if (!recentEmoticons.contains(emojCodes[i])) {
                    this.recentEmoticons.add(emojCodes[i]);
                }
            }
        }
    }


    public final void dismissEmojiPopup(boolean isShowKeyboard) {
        // Reverses the upward scroll made when the popup was shown, then reopens the soft keyboard
        // for the focused view.
        parentView.scrollBy(0, -keyboardHeight);
        popupWindow.dismiss();
        StringUtil.showSoftKeyboard(activity, activity.getCurrentFocus());
        if (ThemeSettings.isLightTheme(activity)) {
            emojiButton.setImageResource(R.drawable.chat_emoji_smile);
        } else {
            emojiButton.setImageResource(R.drawable.chat_emoji_smile_dark);
        }

    }

    public final void hideEmojiPopup(boolean isShowKeyboard, boolean needShowKeyboard) {
        // With needShowKeyboard, the soft keyboard is hidden first and KeyboardShowRunnable shows
        // the popup 200 ms later, giving the keyboard time to close before the panel takes its
        // place. Otherwise the popup is closed, and the keyboard is reopened only when
        // isShowKeyboard is false.
        if (needShowKeyboard) {
            StringUtil.hideSoftKeyboard(activity, activity.getCurrentFocus());
            Handler handler = new Handler();
            handler.postDelayed(new KeyboardShowRunnable(this), 200L);
        } else {
            parentView.scrollBy(0, -keyboardHeight);
            popupWindow.dismiss();
            if (!isShowKeyboard) {
                StringUtil.showSoftKeyboard(activity, activity.getCurrentFocus());
            }

            if (ThemeSettings.isLightTheme(activity)) {
                emojiButton.setImageResource(R.drawable.chat_emoji_smile);
            } else {
                emojiButton.setImageResource(R.drawable.chat_emoji_smile_dark);
            }
        }
    }
}
