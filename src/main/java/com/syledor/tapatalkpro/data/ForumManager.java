/*
 * Keeps two lists of forums in one serialized Store object on disk, with no cache in memory. Each
 * public method loads the whole Store, works on it and, for a change, saves it back. Forums are
 * matched by the string form of their id, and addForum, updateForum and removeForum each keep an
 * id in at most one list. The changing methods and most reading methods are synchronized on the
 * class, so one load-modify-save sequence is not interleaved with another in the same process.
 * Editing a returned list does not change the file, because only those three methods call save.
 */
package com.syledor.tapatalkpro.data;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.CacheStore;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user's forums on this device: the followed ones, in follow order, and the other ones the app
 * keeps (forums updated without being followed, e.g. after a sign-in). Every call reads the file
 * (files dir "forums") and every change writes it, so the forums survive a restart.
 */
public final class ForumManager {

    private ForumManager() {
    }

    /** The stored lists. */
    static final class Store implements Serializable {
        /**
         * Followed forums in the order they were first followed; addForum appends a new one at the
         * end.
         */
        ArrayList<TapatalkForum> followed = new ArrayList<>();
        /**
         * Forums kept without a follow. updateForum adds unknown forums here, and addForum moves a
         * forum out of here when it is followed.
         */
        ArrayList<TapatalkForum> others = new ArrayList<>();
    }

    /**
     * Built from the application context's files directory, so every context passed in gives the
     * same path.
     */
    private static String path(Context context) {
        return new File(context.getApplicationContext().getFilesDir(), "forums").getPath();
    }

    private static Store load(Context context) {
        Object stored = CacheStore.readObject(path(context));
        // Anything returned that is not a Store, null included, gives a fresh empty Store, and the
        // next save writes it over the file.
        return stored instanceof Store ? (Store) stored : new Store();
    }

    private static void save(Context context, Store store) {
        CacheStore.writeObject(path(context), store);
    }

    /**
     * A linear scan that compares String.valueOf of each id with the given string and returns the
     * first match or -1. For example, an int id 42 matches "42" but not "042".
     */
    private static int indexOf(ArrayList<TapatalkForum> forums, String id) {
        for (int i = 0; i < forums.size(); i++) {
            if (String.valueOf(forums.get(i).getId()).equals(id))
                return i;
        }
        return -1;
    }

    /** Drops the forum with the id from the list, if it is there. */
    private static void remove(ArrayList<TapatalkForum> forums, String id) {
        int index = indexOf(forums, id);
        if (index >= 0)
            forums.remove(index);
    }

    /** Puts the forum in the place of the list's forum with its id; false when the list has none. */
    private static boolean replace(ArrayList<TapatalkForum> forums, TapatalkForum forum) {
        // The entry is found by the new forum's own id, so it keeps its position. For example,
        // followed [A(1), B(2)] with a changed B(2) becomes [A, B'] rather than moving B' to the
        // end.
        int index = indexOf(forums, String.valueOf(forum.getId()));
        if (index >= 0)
            forums.set(index, forum);
        return index >= 0;
    }

    public static synchronized ArrayList<TapatalkForum> getFollowedForums(Context context) {
        return load(context).followed;
    }

    public static synchronized ArrayList<TapatalkForum> getOtherForums(Context context) {
        return load(context).others;
    }

    /** Followed forums first, then the others. */
    public static synchronized ArrayList<TapatalkForum> getAllForums(Context context) {
        // Followed forums come first, so getForumById prefers a followed copy and getCurrentForum
        // picks a followed forum whenever one exists.
        Store store = load(context);
        ArrayList<TapatalkForum> all = new ArrayList<>(store.followed);
        all.addAll(store.others);
        return all;
    }

    /**
     * Same result as getAllForums, which does the locking.
     */
    public static ArrayList<TapatalkForum> getLocalForums(Context context) {
        return getAllForums(context);
    }

    public static synchronized ArrayList<String> getFollowedForumIds(Context context) {
        ArrayList<String> ids = new ArrayList<>();
        for (TapatalkForum forum : load(context).followed)
            ids.add(String.valueOf(forum.getId()));
        return ids;
    }

    /** The stored forum with the id, or null. */
    public static synchronized TapatalkForum getForumById(Context context, String id) {
        // The search runs over followed forums, then the others; null means neither list has the
        // id.
        ArrayList<TapatalkForum> all = getAllForums(context);
        int index = indexOf(all, id);
        return index < 0 ? null : all.get(index);
    }

    /**
     * Turns the int id into the string form that indexOf compares against.
     */
    public static TapatalkForum getForum(Context context, int id) {
        return getForumById(context, String.valueOf(id));
    }

    /** The forum a branded build runs on: the first followed forum, else the first other one. */
    public static TapatalkForum getCurrentForum(Context context) {
        // Null when nothing is stored at all.
        ArrayList<TapatalkForum> all = getAllForums(context);
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * Only the followed list counts; a forum held only among the others is not followed.
     */
    public static synchronized boolean isForumFollowed(Context context, int id) {
        return indexOf(load(context).followed, String.valueOf(id)) >= 0;
    }

    public static boolean isFollowedForum(Context context, int id) {
        return isForumFollowed(context, id);
    }

    /**
     * Also true for an id that is not stored at all.
     */
    public static boolean isUnfollowed(Context context, int id) {
        return !isForumFollowed(context, id);
    }

    /** Follows the forum: a followed forum is replaced in place, another one is added at the end. */
    public static synchronized void addForum(Context context, TapatalkForum forum) {
        Store store = load(context);
        // An already followed forum is refreshed in place and keeps its position. Otherwise any
        // copy among the others is dropped first, so the id never sits in both lists.
        if (!replace(store.followed, forum)) {
            remove(store.others, String.valueOf(forum.getId()));
            store.followed.add(forum);
        }
        save(context, store);
    }

    public static void onForumFollowed(Context context, TapatalkForum forum) {
        addForum(context, forum);
    }

    /** Forgets the forum. */
    public static synchronized void removeForum(Context context, TapatalkForum forum) {
        // Removes the id from both lists. An id found in neither leaves the lists unchanged, but
        // they are still saved.
        Store store = load(context);
        String id = String.valueOf(forum.getId());
        remove(store.followed, id);
        remove(store.others, id);
        save(context, store);
    }

    public static void onForumUnfollowed(Context context, TapatalkForum forum) {
        removeForum(context, forum);
    }

    /** Stores the changed forum in its place; a forum not stored yet joins the other forums. */
    public static synchronized void updateForum(Context context, TapatalkForum forum) {
        Store store = load(context);
        // Short-circuit: the others are searched only when no followed forum has this id, so an
        // update never moves a followed forum out of the followed list.
        if (!replace(store.followed, forum) && !replace(store.others, forum))
            store.others.add(forum);
        save(context, store);
    }

    /**
     * Saves a subforum's subscription (or its end) on the stored forum, whose other fields and
     * subforums stay as stored; a forum not stored yet is stored as given. The forum given then holds
     * the saved list. Returns the place the subforum had in the saved list, or -1.
     */
    public static synchronized int updateSubscribeSubForum(Context context, TapatalkForum forum, Subforum subforum,
                                                           boolean subscribe) {
        // getForumById and updateForum each do their own load. Both run inside this synchronized
        // method, and the other changing methods lock the same class, so no other change lands in
        // between.
        TapatalkForum stored = getForumById(context, String.valueOf(forum.getId()));
        if (stored == null)
            stored = forum;
        // The index is taken before the change, using the list's own indexOf. On an unsubscribe it
        // is the position the subforum is removed from; on a new subscription it is -1.
        int index = stored.getSubscribeSubForums().indexOf(subforum);
        if (subscribe)
            stored.addSubscribeSubForum(subforum);
        else
            stored.removeSubscribeSubForum(subforum);
        // Writes the whole stored forum back into its list position, or adds it to the others when
        // it was not stored.
        updateForum(context, stored);
        // Hands the saved subscription list to the caller's forum object, so it shows the same
        // subscriptions as the file.
        forum.setSubscribeSubForums(stored.getSubscribeSubForums());
        return index;
    }

    /** Whether the saved list of the forum (the forum given, when it is not stored) holds the subforum. */
    public static boolean isSubscribed(Context context, TapatalkForum forum, Subforum subforum) {
        TapatalkForum stored = getForumById(context, String.valueOf(forum.getId()));
        return (stored == null ? forum : stored).isSubscribed(subforum);
    }

    /** Drops the signed-in account (user name and password) from the forum and its stored copy. */
    public static synchronized void clearForumAccount(Context context, TapatalkForum forum) {
        // The caller's object is always cleared, even when the forum is not stored.
        forum.setUserName("");
        forum.setUnEncodePassword("");
        // Only a stored forum is written, so clearing an unknown forum does not add it to the
        // others as updateForum would.
        if (getForumById(context, String.valueOf(forum.getId())) != null)
            updateForum(context, forum);
    }
}
