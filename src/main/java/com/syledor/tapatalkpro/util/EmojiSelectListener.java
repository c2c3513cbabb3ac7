/*
 * Handles a picked emoticon. It inserts the emoticon as an image at the edit text's cursor, moves
 * it to the front of the owner's recentEmoticons, and saves that list to the "EmojiPrefs"
 * preferences that EmojiKeyboardPopup reads when it starts.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.syledor.emojikeyboard.OnEmojiSelectedListener;

final class EmojiSelectListener implements OnEmojiSelectedListener {
    final EmojiKeyboardPopup owner;

    EmojiSelectListener(EmojiKeyboardPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onEmojiSelected(String filename) {
        // The img source is filename plus ".png", resolved through ActivityImageGetter.
        Spanned smileySpanned = Html.fromHtml("<img src ='" + filename + ".png'/> ", new ActivityImageGetter(owner.activity),
            null);
        int startSelection = owner.editText.getSelectionStart();
        owner.editText.getText().insert(startSelection, smileySpanned);
        // Removing an existing entry first keeps the list free of duplicates, so picking an
        // emoticon again only moves it to the front. A new emoticon added to a full list of 32
        // makes 33, and the oldest is dropped.
        if (this.owner.recentEmoticons.contains(filename)) {
            this.owner.recentEmoticons.remove(this.owner.recentEmoticons.indexOf(filename));
        }

        // Most recent first, at most 32 entries
        this.owner.recentEmoticons.add(0, filename);
        if (this.owner.recentEmoticons.size() > 32) {
            this.owner.recentEmoticons.remove(this.owner.recentEmoticons.size() - 1);
        }

        String encoded = TextUtils.join("#", this.owner.recentEmoticons);
        SharedPreferences emojiPreference = this.owner.activity.getSharedPreferences("EmojiPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = emojiPreference.edit();
        // clear() empties the whole EmojiPrefs file before the joined list is written; apply()
        // saves in the background.
        editor.clear();
        editor.putString("recent_emoticons", encoded);
        editor.apply();
    }
}
