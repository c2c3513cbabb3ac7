/*
 * Immutable holder of three paging numbers, set once in the constructor and read through public
 * final fields.
 */
package com.syledor.tapatalkpro.ics.search;

/**
 * Paging of a tag search answer: the page, its size and the total number of discussions.
 */
public class SearchPageInfo {
    public final int page;
    public final int perPage;
    public final int total;

    public SearchPageInfo(int page, int perPage, int total) {
        this.page = page;
        this.perPage = perPage;
        this.total = total;
    }
}
