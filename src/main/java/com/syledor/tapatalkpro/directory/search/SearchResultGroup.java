/*
 * Groups one section's search results under an integer id, with an item list that is created the
 * first time it is requested.
 */
package com.syledor.tapatalkpro.directory.search;

import java.util.ArrayList;

//search section bean
public final class SearchResultGroup {

    final DirectorySearchAdapter adapter;

    public SearchResultGroup(DirectorySearchAdapter adapter, int groupId) {
        this.adapter = adapter;
        this.groupId = groupId;
    }

    public ArrayList getItems() {
        // The list is created lazily, so callers never get null and can add to the returned list
        // directly.
        if (items == null) {
            items = new ArrayList();
        }
        return items;
    }

    /**
     * Two groups are equal when their groupId matches, whatever their items or adapter, so a fresh
     * group with the same id finds an existing one in a list lookup.
     */
    public boolean equals(Object obj) {
        boolean equal;
        if (this != obj) {
            if (obj instanceof SearchResultGroup) {
                SearchResultGroup result = (SearchResultGroup) obj;
                if (groupId != result.groupId) {
                    equal = false;
                } else {
                    equal = true;
                }
            } else {
                equal = false;
            }
        } else {
            equal = true;
        }
        return equal;
    }

    ArrayList items;
    int groupId;
}
