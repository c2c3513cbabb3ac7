/*
 * Holds one forum's eight push switches as plain ints. Every switch starts unset and changes only
 * through its setter, so a fresh object touches nothing until a switch is chosen.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * One forum's push switches as the web services keep them: 1 on, 0 off, -1 not set (a field left
 * unset is not sent, so an update can change a single switch).
 */
public class PushSettings implements Serializable {
    /**
     * -1 here, together with the field-skipping rule, lets an update that sets only forum leave
     * the other seven switches as they are.
     */
    private int forum = -1;
    private int privateMessage = -1;
    private int subscribed = -1;
    private int like = -1;
    private int quote = -1;
    private int mention = -1;
    private int newTopic = -1;
    private int blog = -1;

    public int getForum() { return forum; }
    public void setForum(int forum) { this.forum = forum; }
    public int getPrivateMessage() { return privateMessage; }
    public void setPrivateMessage(int privateMessage) { this.privateMessage = privateMessage; }
    public int getSubscribed() { return subscribed; }
    public void setSubscribed(int subscribed) { this.subscribed = subscribed; }
    public int getLike() { return like; }
    public void setLike(int like) { this.like = like; }
    public int getQuote() { return quote; }
    public void setQuote(int quote) { this.quote = quote; }
    public int getMention() { return mention; }
    public void setMention(int mention) { this.mention = mention; }
    public int getNewTopic() { return newTopic; }
    public void setNewTopic(int newTopic) { this.newTopic = newTopic; }
    public int getBlog() { return blog; }
    public void setBlog(int blog) { this.blog = blog; }
}
