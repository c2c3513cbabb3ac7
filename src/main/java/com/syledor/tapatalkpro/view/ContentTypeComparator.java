/*
 * Orders attachment maps alphabetically by the string form of each map's content_type value, so
 * PostItemView can sort a post's attachments before rendering them.
 */
package com.syledor.tapatalkpro.view;

import java.util.Comparator;
import java.util.HashMap;

final class ContentTypeComparator implements Comparator<Object> {
   ContentTypeComparator(PostItemView postItemView) {
   }

   public final int compare(Object first, Object second) {
      return ((HashMap)first).get("content_type").toString().compareTo(((HashMap)second).get("content_type").toString());
   }
}
