/*
 * Keeps an uploaded photo's key, its dateline. The key is fixed at construction and is the
 * object's only state, and it is serialized with the object.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A photo the user uploaded; dateline (seconds) identifies it to the service.
 */
public class MyPhotoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long dateline;

    public MyPhotoBean(long dateline) { this.dateline = dateline; }

    public long getDateline() { return dateline; }
}
