/*
 * Stores any object by Java serialization in a file at a path and reads it back. put, writeCache
 * and writeObject all end in writeObject, and get, read and readObject in readObject. The path
 * builders place files in the cache_store folder and hash free text such as forum URLs with
 * fileName. get adds the BaseCacheObject expiry check on top of readObject.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Serialized objects kept as files under the app's files dir ("cache_store"). Keys are file
 * paths, made by the key methods below; put/writeCache/writeObject write, get/read/readObject
 * read. A failed read gives null, a failed write false.
 */
public final class CacheStore {

    private CacheStore() {
    }

    private static String dir(Context context) {
        File dir = new File(context.getApplicationContext().getFilesDir(), "cache_store");
        dir.mkdirs();
        // Ends with a separator so callers append plain file names.
        return dir.getPath() + File.separator;
    }

    /** A file-name-safe digest of any key text. */
    static String fileName(String text) {
        try {
            // MD5 of the UTF-8 bytes as 32 zero-padded hex digits; a null text is hashed as
            // "null".
            byte[] md5 = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            // If hashing fails, the decimal hashCode is used, which may start with a minus sign.
            return String.valueOf(String.valueOf(text).hashCode());
        }
    }

    /** Path of the followed interest tags. */
    public static String getInterestTagPath(Context context) {
        return dir(context) + "interest_tags";
    }

    public static String cacheKey(Context context) {
        return getInterestTagPath(context);
    }

    public static String getSubforumCacheKey(Context context, int tapatalkForumId) {
        // The id is used as it is, without hashing.
        return dir(context) + "subforums_" + tapatalkForumId;
    }

    /** Path of one user's cached conversations on a forum. */
    public static String buildCacheKey(Context context, String forumUrl, String userName) {
        // Forum and user are joined with "|" before hashing, so one user on two forums gets two
        // files.
        return dir(context) + "conversations_" + fileName(forumUrl + "|" + userName);
    }

    /** Path of the ForumConfigCache of a forum URL. */
    public static String getForumConfigPath(Context context, String forumUrl) {
        return dir(context) + "forum_config_" + fileName(forumUrl);
    }

    /** Drops the cached config of the forum URL. */
    public static void remove(Context context, String forumUrl) {
        new File(getForumConfigPath(context, forumUrl)).delete();
    }

    public static boolean exists(String path) {
        // A null path counts as missing.
        return path != null && new File(path).exists();
    }

    public static Object readObject(String path) {
        if (!exists(path))
            return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static Object read(String path) {
        return readObject(path);
    }

    /** Writes through a temporary file, so a failed write leaves the old content. */
    public static boolean writeObject(String path, Object object) {
        File tmp = new File(path + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(object);
        } catch (Exception e) {
            // The partly written temp file goes; the file at path is untouched.
            tmp.delete();
            return false;
        }
        // The file at path changes only through this rename, and a failed rename returns false.
        return tmp.renameTo(new File(path));
    }

    public static boolean put(String path, Object object) {
        return writeObject(path, object);
    }

    public static boolean writeCache(String path, BaseCacheObject cache) {
        return writeObject(path, cache);
    }

    /**
     * The entry at the path, or null if there is none or it is no BaseCacheObject. An expired
     * entry is returned only when allowExpired is set.
     */
    public static BaseCacheObject get(String path, boolean allowExpired) {
        Object object = readObject(path);
        if (!(object instanceof BaseCacheObject))
            return null;
        BaseCacheObject cache = (BaseCacheObject) object;
        // With allowExpired false an expired entry reads as null, but its file stays.
        return allowExpired || !cache.isExpired() ? cache : null;
    }
}
