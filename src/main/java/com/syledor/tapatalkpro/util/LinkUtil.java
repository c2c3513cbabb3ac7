/*
 * Static helpers for links in shown text and for leaving the current screen through a link.
 * linkify adds spans to text the caller owns, enableLinkClicks makes a TextView react to them, and
 * the two open methods start an activity.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

/**
 * Links in shown text: making addresses clickable, and opening a link in the browser or inside the
 * forum it belongs to.
 */
public final class LinkUtil {
    private LinkUtil() {
    }

    /** Turns web and mail addresses in the text into links, coloured when color is not 0. */
    public static Spannable linkify(Spannable text, Context context, String forumId, int color) {
        // Linkify changes the Spannable in place, and the same object is returned.
        Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        // A colour of 0 means no tint, so fully transparent black cannot be requested.
        if (color != 0) {
            // Every URLSpan in the text is tinted, including spans that were there before this
            // call.
            for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
                text.setSpan(new ForegroundColorSpan(color), text.getSpanStart(span), text.getSpanEnd(span),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    public static void enableLinkClicks(TextView view) {
        // Without this movement method the spans are drawn but taps on them do nothing.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A new task is needed because context may be an application context, which cannot start
        // an activity in an existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the forum the address belongs to, on its home screen. */
    public static void openUrlInForum(Context context, ForumStatus forumStatus, String url) {
        Intent intent = new Intent(context, SlidingMenuActivity.class);
        intent.putExtra("forum", forumStatus.tapatalkForum);
        intent.putExtra("forumName", forumStatus.tapatalkForum.getName());
        // shortcutURL carries the forum's own address from forumStatus, and forumName comes from
        // forumStatus.tapatalkForum.
        intent.putExtra("shortcutURL", forumStatus.getUrl());
        context.startActivity(intent);
    }
}
