package com.syledor.tapatalkpro.directory.search;

import java.util.ArrayList;

//search section bean
public final class SearchResultGroup {

    final DirectorySearchAdapter adapter;

    public SearchResultGroup(DirectorySearchAdapter directorysearchadapter, int i) {
        adapter = directorysearchadapter;
        // The -1 is replaced by i on the next line.
        groupId = -1;
        groupId = i;
    }

    /**
     * Creates the list on first use, so this never returns null.
     */
    public ArrayList getItems() {
        if (items == null) {
            items = new ArrayList();
        }
        return items;
    }

    /**
     * Two groups are equal when their groupId matches, whatever items they hold.
     */
    public boolean equals(Object obj) {
        boolean flag;
        if (this != obj) {
            if (obj instanceof SearchResultGroup) {
                SearchResultGroup result = (SearchResultGroup) obj;
                if (groupId != result.groupId) {
                    flag = false;
                } else {
                    flag = true;
                }
            } else {
                flag = false;
            }
        } else {
            flag = true;
        }
        return flag;
    }

    ArrayList items;
    int groupId;
}
