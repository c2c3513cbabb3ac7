/*
 * Serializable forum configuration. getUrl returns the url field, which this class never sets, so
 * a new instance reads null.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A forum's configuration as a directory lookup may hand it over, kept by ForumConfigCacheHelper under
 * the forum's address so a following status load finds it.
 */
public class ForumConfig implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
