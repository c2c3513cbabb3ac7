/*
 * Holds one forum's private-message box ids together with the time they were fetched. PmBoxIdDao
 * builds it with the no-argument constructor and fills it through the setters, one per column,
 * when reading rows. It reads the fields back through the getters when writing. The four fields
 * map one to one onto the table's columns.
 */
package com.syledor.tapatalkpro.cache;

import java.io.Serializable;
import java.util.Date;

/**
 * Entity of PmBoxIdDao: a forum's inbox and sent box ids and when they were fetched. The forum id
 * is the key, so insertOrReplace keeps one row per forum.
 */
public class PmBoxId implements Serializable {

    /**
     * Primary key: a second row with the same forum id replaces the first rather than adding to
     * it.
     */
    private String forumId;
    private Date fetchTime;
    private String inboxId;
    private String sentId;

    /**
     * Needed by PmBoxIdDao.readEntity, which creates an empty entity before filling it.
     */
    public PmBoxId() {
    }

    public PmBoxId(String forumId, Date fetchTime, String inboxId, String sentId) {
        this.forumId = forumId;
        this.fetchTime = fetchTime;
        this.inboxId = inboxId;
        this.sentId = sentId;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public Date getFetchTime() {
        return fetchTime;
    }

    public void setFetchTime(Date fetchTime) {
        this.fetchTime = fetchTime;
    }

    public String getInboxId() {
        return inboxId;
    }

    public void setInboxId(String inboxId) {
        this.inboxId = inboxId;
    }

    public String getSentId() {
        return sentId;
    }

    public void setSentId(String sentId) {
        this.sentId = sentId;
    }
}
