/*
 * Names the three topic lists of the forum home tabs and keeps, for each, the forum call whose
 * answer fills it.
 */
package com.syledor.tapatalkpro.adapter.topic;

/**
 * The topic lists of the forum home's topic tabs, each with the XML-RPC call that fills it.
 */
public enum TopicListType {
    UNREAD("get_unread_topic"), PARTICIPATED("get_participated_topic"), TIMELINE("get_latest_topic");

    public final String method;

    TopicListType(String method) {
        this.method = method;
    }
}
