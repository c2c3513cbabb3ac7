/*
 * A title with its rows, one group of a sectioned list.
 */
package com.syledor.tapatalkpro.ui;

import java.util.ArrayList;

/**
 * One group of a sectioned list: its title and its rows.
 */
public class GroupBean {
    private final String title;
    private final ArrayList<Object> childrenList = new ArrayList<Object>();

    public GroupBean(String title, ArrayList<?> children) {
        this.title = title;
        // Copies the rows, so later changes to the caller's list do not reach the group.
        childrenList.addAll(children);
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the group's own list; changes made through it change the group.
     */
    public ArrayList<Object> getChildrenList() {
        return childrenList;
    }
}
