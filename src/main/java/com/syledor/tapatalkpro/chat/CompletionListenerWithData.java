/*
 * ChatManager.fetchUsersById calls onDone(data, error) with the user list and a null error.
 */
package com.syledor.tapatalkpro.chat;

import android.graphics.Bitmap;

/**
 * The end of a chat request that brings data (or an image): the data with an error, if any.
 */
public interface CompletionListenerWithData<T> {
    void onDone();

    void onDone(T data, String error);

    void onDoneWithImage(Bitmap image, boolean success);
}
