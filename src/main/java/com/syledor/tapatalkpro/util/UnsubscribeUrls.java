/*
 * Holds a single mutable static URL for the topic-unsubscribe API.
 */
package com.syledor.tapatalkpro.util;

public final class UnsubscribeUrls {
	public static String unsubscribeTopicUrl = "https://search.forumapp.example/api/user/unsubscribe_topic";
}
