/*
 * Holds one interest tag. The three texts are fixed at construction and only the feed flag can
 * change. Identity rests on the tag text alone, so sets and maps treat differently cased copies as
 * one tag.
 */
package com.syledor.tapatalkpro.bean;

/**
 * An interest tag the user follows or found: the tag, its display text and picture, and whether
 * its posts show in the feed. Tags are equal when their tag text is, ignoring case.
 */
public class InterestTag extends ForumListItem {
    private static final long serialVersionUID = 1L;

    private final String tag;
    private final String tagDisplay;
    private final String imgUrl;
    /**
     * A new tag starts shown in the feed until setIsShowInFeed(false) hides it.
     */
    private boolean showInFeed = true;

    public InterestTag(String tag, String tagDisplay, String imgUrl) {
        this.tag = tag;
        this.tagDisplay = tagDisplay;
        this.imgUrl = imgUrl;
    }

    public String getTag() { return tag; }
    public String getTagDisplay() { return tagDisplay; }
    public String getImgUrl() { return imgUrl; }
    public boolean isShowInFeed() { return showInFeed; }
    public void setIsShowInFeed(boolean showInFeed) { this.showInFeed = showInFeed; }

    @Override
    public boolean equals(Object o) {
        // Compares only the tag text and ignores case, so "News" and "NEWS" are equal whatever
        // their display text or picture. A null tag matches nothing.
        return o instanceof InterestTag && tag != null && tag.equalsIgnoreCase(((InterestTag) o).tag);
    }

    @Override
    public int hashCode() { return tag == null ? 0 : tag.toLowerCase().hashCode(); }
}
