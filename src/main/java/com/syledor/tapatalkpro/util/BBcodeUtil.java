/*
 * Converts post BBCode to HTML that Html.fromHtml can show. process scans the content once for
 * [img] and [quote] spans, turns the text between them into HTML through toHtml, and emits Block
 * values in reading order. Emoji codes become img tags that ActivityImageGetter resolves to
 * drawables. The short helpers convert only emoji codes, and parseAllForumPublicSmileToEmojiBBCode
 * goes the other way for outgoing text.
 */
package com.syledor.tapatalkpro.util;

import android.text.TextUtils;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * BBCode of posts and previews to HTML for Html.fromHtml with ActivityImageGetter: [b] [i] [u] [s]
 * [color] [url] and the app's emoji codes ([emojiN], shown as the drawable emojiN). A post's content
 * is split into blocks (process): text, images ([img]) and quotes ([quote]).
 */
public final class BBcodeUtil {
    /** The forum smilies that become emoji codes, in the order of their emoji numbers. */
    private static final String[] PUBLIC_SMILIES = {":)", ":(", ";)", ":D", ":P", ":o"};
    /**
     * Group 1 is an image URL and group 2 a quote body; non-greedy and DOTALL, so each span stops
     * at its first closing tag and may cross lines.
     */
    private static final Pattern BLOCK = Pattern.compile(
            "\\[img\\](.*?)\\[/img\\]|\\[quote(?:=[^\\]]*)?\\](.*?)\\[/quote\\]",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /** One block of a post: TEXT (HTML), IMAGE (its url) or QUOTE (HTML). */
    public static final class Block {
        public static final int TEXT = 0;
        public static final int IMAGE = 1;
        public static final int QUOTE = 2;
        public final int type;
        public final String value;

        Block(int type, String value) {
            this.type = type;
            this.value = value;
        }
    }

    private BBcodeUtil() {
    }

    /**
     * The blocks of a post's BBCode, appended to into (a new list when null). images: [img] as image
     * blocks, else as links. quotes: [quote] as quote blocks, else inline text. plain: one text
     * block without any markup. quoteLevel: how deep the content sits in quotes; above 0 its own
     * quotes are dropped. emoji: emoji codes as pictures.
     */
    public static ArrayList<Object> process(String content, ForumStatus forumStatus, boolean images, boolean quotes,
                                            boolean plain, int quoteLevel, ArrayList<Object> into, boolean emoji) {
        // Blocks are appended after whatever into already holds, so one list can collect several
        // calls.
        ArrayList<Object> blocks = into == null ? new ArrayList<Object>() : into;
        String text = content == null ? "" : content.trim();
        if (plain) {
            // Plain mode drops every bracketed tag and keeps the text between them: "[b]Hi[/b]
            // there" becomes "Hi there". Newlines are not turned into <br> here.
            blocks.add(new Block(Block.TEXT, TextUtils.htmlEncode(text.replaceAll("\\[[^\\]]*\\]", ""))));
            return blocks;
        }
        Matcher m = BLOCK.matcher(text);
        int start = 0;
        while (m.find()) {
            // The text before each match becomes its own block; blank stretches are skipped by
            // addText.
            addText(blocks, text.substring(start, m.start()), emoji);
            if (m.group(1) != null) {
                if (images) {
                    blocks.add(new Block(Block.IMAGE, m.group(1).trim()));
                } else {
                    // Without image blocks the address is fed back as [url] BBCode, so toHtml
                    // makes it a link.
                    addText(blocks, "[url]" + m.group(1).trim() + "[/url]", emoji);
                }
            } else if (quoteLevel == 0) {
                if (quotes) {
                    blocks.add(new Block(Block.QUOTE, toHtml(m.group(2).trim(), emoji)));
                } else {
                    addText(blocks, m.group(2), emoji);
                }
            }
            start = m.end();
        }
        addText(blocks, text.substring(start), emoji);
        return blocks;
    }

    private static void addText(ArrayList<Object> blocks, String text, boolean emoji) {
        if (text.trim().length() > 0) {
            blocks.add(new Block(Block.TEXT, toHtml(text.trim(), emoji)));
        }
    }

    private static String toHtml(String bbcode, boolean emoji) {
        // HTML-encoding first makes angle brackets and ampersands in the post show as text, so the
        // replacements add the only markup; square brackets are not encoded, so the BBCode tags
        // still match.
        String s = TextUtils.htmlEncode(bbcode)
                .replaceAll("(?is)\\[(b|i|u|s)\\](.*?)\\[/\\1\\]", "<$1>$2</$1>")
                .replaceAll("(?is)\\[color=([#\\w]+)\\](.*?)\\[/color\\]", "<font color=\"$1\">$2</font>")
                .replaceAll("(?is)\\[url=([^\\]]+)\\](.*?)\\[/url\\]", "<a href=\"$1\">$2</a>")
                .replaceAll("(?is)\\[url\\](.*?)\\[/url\\]", "<a href=\"$1\">$1</a>")
                .replaceAll("(?is)\\[/?(size|font|center|left|right)[^\\]]*\\]", "")
                .replace("\n", "<br>");
        // Emoji conversion runs after encoding, so the added img tags are not escaped.
        return emoji ? emojiToHtml(s) : s;
    }

    private static String emojiToHtml(String text) {
        // "[emoji12]" becomes "<img src='emoji12.png'/>", which ActivityImageGetter maps back to
        // the drawable "emoji12".
        return text == null ? "" : text.replaceAll("\\[(emoji\\d+)\\]", "<img src='$1.png'/>");
    }

    /** A preview (short content) with its emoji codes as pictures. */
    public static String parseAllShortContentEmoji(String content, ForumStatus forumStatus) {
        // Only emoji codes change; other BBCode and HTML in the content pass through as they are.
        return emojiToHtml(content);
    }

    /** A feed card's preview with its emoji codes as pictures. */
    public static String parseEmojiForFeed(String content, Topic topic) {
        return emojiToHtml(content);
    }

    /** A chat message with its emoji codes as pictures. */
    public static String parseAllEmojiForChat(String content) {
        return emojiToHtml(content);
    }

    /** Replaces the forum smilies of a text being sent (":)" ...) with the emoji codes. */
    public static String parseAllForumPublicSmileToEmojiBBCode(String content) {
        String s = content;
        for (int i = 0; i < PUBLIC_SMILIES.length; i++) {
            // Numbers follow the array position: ":)" becomes [emoji1] and ":o" becomes [emoji6];
            // every occurrence is replaced.
            s = s.replace(PUBLIC_SMILIES[i], "[emoji" + (i + 1) + "]");
        }
        return s;
    }
}
