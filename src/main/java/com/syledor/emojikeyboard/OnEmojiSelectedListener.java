/*
 * Callback through which the emoji pages report a tapped emoji by its drawable name.
 */
package com.syledor.emojikeyboard;

/**
 * Told the name of the emoji picked (its drawable, "emoji3").
 */
public interface OnEmojiSelectedListener {
    void onEmojiSelected(String name);
}
