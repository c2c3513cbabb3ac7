/*
 * Keeps one process-wide list of interest tags in a static field and mirrors it to an object file
 * through CacheStore. Lookups and changes first call loadTags, which fills the cache from the file
 * when it is null or empty. persistTags then replaces the cached contents and writes the whole
 * list back. New tags go to the front of the list.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

import com.syledor.tapatalkpro.cache.CacheStore;

import java.util.ArrayList;

public final class InterestTagManager {

	private static ArrayList<InterestTag> interestTags;

	/**
	 * Matching is exact and case-sensitive, unlike findTag. Returns the removed position, or -1
	 * when nothing matched and nothing was written.
	 */
	public static int removeTagByName(Context context, String tag) {

		loadTags(context);
		int index = -1;
		for (int i = 0; i < interestTags.size(); i++) {
			if (interestTags.get(i).getTag().equals(tag)) {
				index = i;
				break;
			}
		}
		if (index != -1) {
			com.syledor.tapatalkpro.tags.TagHelper.onTagRemoved(tag);
			interestTags.remove(index);
			persistTags(context, interestTags);
		}
		return index;
	}

	public static ArrayList<InterestTag> getTags(Context context) {
		loadTags(context);
		// Returns a copy, so callers cannot change the cached list through it.
		return new ArrayList<InterestTag>(interestTags);
	}

	public static boolean addTag(Context context, InterestTag tag) {
		boolean isSuccess = true;
		loadTags(context);
		// Presence is decided by InterestTag.equals. A tag already present returns true without a
		// write.
		if (!interestTags.contains(tag)) {
			isSuccess = false;
			// Inserted at position 0, so the most recently added tag comes first.
			interestTags.add(0, tag);
			isSuccess = persistTags(context, interestTags);
		}
		return isSuccess;
	}

	public static boolean saveTags(Context context,
			ArrayList<InterestTag> tagList) {
		return persistTags(context, tagList);
	}

	public static int removeTag(Context context, InterestTag tag) {
		return removeTagByName(context, tag.getTag());
	}

	public static InterestTag findTag(Context context, String name) {
		loadTags(context);
		for (InterestTag tag : interestTags) {
			if (tag.getTag().equalsIgnoreCase(name))
				return tag;
		}
		return null;
	}

	public static boolean clearTags(Context context) {
		return persistTags(context, new ArrayList<InterestTag>(0));
	}

	private static boolean persistTags(Context context, ArrayList<InterestTag> tagsList) {

		// A null context or list returns false and leaves the cache untouched.
		if (context == null || tagsList == null)
			return false;
		// Copies first because removeTagByName passes the cached list itself, and the clear below
		// would otherwise empty it before addAll.
		tagsList = new ArrayList<InterestTag>(tagsList);
		if (interestTags == null)
			interestTags = new ArrayList<InterestTag>();
		else
			interestTags.clear();
		interestTags.addAll(tagsList);
		CacheStore.writeObject(CacheStore.getInterestTagPath(context), interestTags);
		return true;
	}

	private static ArrayList<InterestTag> loadTags(Context context) {
		// An empty cache counts as not loaded, so after clearTags the file is read again on the
		// next call.
		if (interestTags == null || interestTags.size() == 0) {
			ArrayList<InterestTag> list = null;
			if (context != null) {
				list = new ArrayList<InterestTag>();
				String path = CacheStore.getInterestTagPath(context);
				if (CacheStore.exists(path)) {
					Object obj = CacheStore.readObject(path);
					// Entries of any other type are dropped. A missing file or non-list content
					// yields an empty list.
					if (obj != null && obj instanceof ArrayList) {
						for (Object objFromCollection : (ArrayList<?>) obj)
							if (objFromCollection instanceof InterestTag) {
								list.add((InterestTag) objFromCollection);
							}

					} else {
						list = null;
					}
				} else
					list = null;
			}
			interestTags = list;
			if (list == null)
				interestTags = new ArrayList<InterestTag>();
		}
		return interestTags;
	}

	public static boolean containsTag(Context context, InterestTag interestTag) {
		if (interestTag == null)
			return false;
		return findTag(context, interestTag.getTag()) != null;
	}

}
