/*
 * Two callbacks a quick-reply bar fires; the implementer decides how the reply is sent or how the
 * editor is opened.
 */
package com.syledor.tapatalkpro.forum.conversation;

/**
 * Listener of the quick-reply bar: onSendReply sends the typed reply, onOpenFullEditor opens the
 * full editor.
 */
public interface QuickReplyListener {
    public abstract void onOpenFullEditor();
    public abstract void onSendReply();
}
