/*
 * Builds the ordered list of More tab codes from the forum status; MoreFragment shows them in this
 * order and dispatches taps by code.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import com.syledor.tapatalkpro.bean.ForumStatus;

import java.util.ArrayList;

/**
 * Decides the rows of a forum's More tab: once logged in, the member's private messages and
 * conversations where the forum has them; the forum search always.
 */
public class TabManager {
    public static final int MORE_MESSAGES = 1017;
    public static final int MORE_CONVERSATIONS = 1018;
    public static final int MORE_SEARCH = 1021;

    private final ForumStatus forumStatus;

    public TabManager(ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
    }

    public ArrayList<Integer> getMoreTabs() {
        ArrayList<Integer> tabs = new ArrayList<Integer>();
        // Messages need both a login and private messages enabled on the forum. Search is added
        // unconditionally and always comes last, so the list is never empty.
        if (forumStatus.isLogin() && forumStatus.isPmEnable()) {
            tabs.add(MORE_MESSAGES);
        }
        if (forumStatus.isLogin() && forumStatus.isSupportConversation()) {
            tabs.add(MORE_CONVERSATIONS);
        }
        tabs.add(MORE_SEARCH);
        return tabs;
    }
}
