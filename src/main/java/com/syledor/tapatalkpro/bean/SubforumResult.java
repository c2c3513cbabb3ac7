/*
 * Carries a fetch answer as a success flag and a list. Both are fixed at construction, and the
 * list is stored by reference, not copied.
 */
package com.syledor.tapatalkpro.bean;

import java.util.List;

/**
 * The answer of a SubforumFetcher request: whether it came, and the subforums.
 */
public class SubforumResult {
    private final boolean success;
    private final List<Subforum> data;

    public SubforumResult(boolean success, List<Subforum> data) {
        this.success = success;
        this.data = data;
    }

    public boolean isSuccess() { return success; }
    public List<Subforum> getData() { return data; }
}
