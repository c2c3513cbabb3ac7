/*
 * Turns a post's BBCode into a single tappable text view. toHtml escapes the raw text, then
 * rewrites a fixed set of tags to HTML with regex passes in a set order. buildViews parses that
 * HTML with Html.fromHtml and turns on link handling so anchors open when tapped.
 */
package com.syledor.tapatalkpro.adapter.post;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostEditorHost;

/**
 * Builds the views of a post's BBCode content: one text view with the common tags ([b], [i], [u],
 * [s], [url], [img] as a link, [quote]) rendered and links clickable.
 */
public final class PostViewBuilder {
    private final Activity activity;
    private final BaseAdapter adapter;
    private final ForumStatus forumStatus;

    public PostViewBuilder(Activity activity, BaseAdapter adapter, ForumStatus forumStatus) {
        this.activity = activity;
        this.adapter = adapter;
        this.forumStatus = forumStatus;
    }

    /**
     * Null content is treated as empty text, so the array always holds exactly one TextView.
     */
    public View[] buildViews(String content, PostEditorHost host, int position, boolean preview) {
        TextView text = new TextView(activity);
        text.setText(Html.fromHtml(toHtml(content == null ? "" : content)));
        text.setMovementMethod(LinkMovementMethod.getInstance());
        return new View[]{text};
    }

    /** The HTML of BBCode text, with the text itself escaped. */
    public static String toHtml(String bbcode) {
        // Escaping comes first so any < or & the user typed shows as text. Every pattern below
        // must therefore match the escaped forms, which is why quotes appear as &quot;.
        String s = TextUtils.htmlEncode(bbcode);
        s = s.replaceAll("(?i)\\[(/?)(b|i|u|s)\\]", "<$1$2>");
        // Example: [url=&quot;x&quot;]site[/url] becomes <a href="x">site</a>. The escaped quotes
        // around the address are dropped, reluctant groups stop at the first [/url], and (?s) lets
        // the link text span lines.
        s = s.replaceAll("(?is)\\[url=(?:&quot;)?(.*?)(?:&quot;)?\\](.*?)\\[/url\\]", "<a href=\"$1\">$2</a>");
        // The backreference makes the closing tag match the opening one, so [img]p[/img] becomes a
        // link whose text is the address p, not an inline picture.
        s = s.replaceAll("(?is)\\[(url|img)\\](.*?)\\[/\\1\\]", "<a href=\"$2\">$2</a>");
        // A bare [quote] leaves the italics empty because the unmatched group adds nothing.
        // Closing tags get their own pass, so each nested quote still closes its own blockquote.
        s = s.replaceAll("(?is)\\[quote(?:=(?:&quot;)?(.*?)(?:&quot;)?)?\\]", "<blockquote><i>$1</i><br>");
        s = s.replaceAll("(?i)\\[/quote\\]", "</blockquote>");
        // Newlines become <br> last, after the multi-line patterns have matched across them;
        // Html.fromHtml would otherwise fold raw newlines into spaces.
        return s.replace("\n", "<br>");
    }
}
