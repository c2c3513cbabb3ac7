/*
 * Single-method contract that TagSearchRequest calls once per answer, with the parsed lists, a
 * SearchPageInfo built from the paging fields, and the search id.
 */
package com.syledor.tapatalkpro.ics.search;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

/**
 * Receives a tag search page: the forums of its discussions, the forums the tag recommends, the
 * discussions (Topic or BlogListItem), paging and the search id. On failure all lists are empty.
 */
public interface TagSearchCallback {
    void onSearchResult(ArrayList<TapatalkForum> forums, ArrayList<TapatalkForum> secondaryForums,
                        ArrayList<Object> items, SearchPageInfo searchPageInfo, String searchId);
}
