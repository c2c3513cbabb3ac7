/*
 * Records one topic the user subscribed to on a forum. SubscribeTopicDao creates it empty and
 * fills it through the setters. The DAO stores the derived getId value as the row key, so the key
 * always follows the current forumId and topicId.
 */
package com.syledor.tapatalkpro.cache;

import java.io.Serializable;

/**
 * Entity of SubscribeTopicDao: a topic the user subscribed to on a forum. TapatalkForum keeps a
 * list of these (setLocalSubscribeTopics), so it is Serializable. The key is "forumId|topicId".
 */
public class SubscribeTopic implements Serializable {

    private String forumId;
    private String topicId;
    private String title;

    /**
     * Needed by SubscribeTopicDao.readEntity, which fills an empty entity.
     */
    public SubscribeTopic() {
    }

    public SubscribeTopic(String forumId, String topicId, String title) {
        this.forumId = forumId;
        this.topicId = topicId;
        this.title = title;
    }

    /**
     * Built fresh on each call. For example, forumId "12" and topicId "345" give "12|345", and a
     * null part is written as "null" by string concatenation.
     */
    public String getId() {
        return forumId + "|" + topicId;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
