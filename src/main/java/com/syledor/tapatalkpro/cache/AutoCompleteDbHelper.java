/*
 * Keeps a per-forum SQLite cache of user records so name lookups and autocomplete searches can be
 * answered locally. One shared helper, reached through getInstance, owns the database file. The
 * three save methods upsert UserBean rows keyed by forum id and a chosen name, copying some flags
 * from any row already stored, and the query methods turn rows back into UserBean objects through
 * readUser. Saves run inside a transaction and print and swallow exceptions, so a failed save
 * leaves the table as it was rather than half written. Readers likewise print errors and return
 * whatever they collected, an empty list, or an empty bean.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteDbHelper extends SQLiteOpenHelper {

    /**
     * Declared volatile so the double-checked locking in getInstance never hands another thread a
     * reference to a partly built helper.
     */
    private static volatile AutoCompleteDbHelper instance = null;
    private static final String TAG = AutoCompleteDbHelper.class.getSimpleName();
    private static final String DATABASE_NAME = "auto_complete.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version as
     * oldVersion and this value as newVersion. onUpgrade must then have a case for the new value,
     * otherwise its default branch drops the table and every cached user.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String USER_INFO_TABLE = "info";

    /**
     * Changing a value here renames the column in newly created databases only. Existing files
     * keep the old name unless onUpgrade migrates it, and the getColumnIndex lookups in readUser
     * and the saves would then no longer find the column.
     */
    private static final String COL_forumid = "forumid";
    private static final String COL_name = "username";
    private static final String COL_displayname = "displayname";
    private static final String COL_userid = "userid";
    private static final String COL_iconurl = "icon_url";
    private static final String COL_2iconurl = "second_icon_url";
    private static final String COL_tapauser = "tapa_user";
    private static final String COL_vip = "vip";
    private static final String COL_tapa_username = "tapa_username";
    private static final String COL_tapa_avatar = "tapa_avatar";
    private static final String COL_IS_SEND_INVITE_EMAIL = "is_send_invite_email";

    /**
     * The shared helper always opens auto_complete.db at DATABASE_VERSION.
     */
    private AutoCompleteDbHelper(Context context) {
        this(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private AutoCompleteDbHelper(Context context, String name,
                                 SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, null, DATABASE_VERSION);
    }

    /**
     * The unsynchronized check keeps later calls lock-free, and the second check inside the lock
     * stops two racing first calls from each building a helper. Only the context from the first
     * call is kept; contexts passed later are ignored.
     */
    public static AutoCompleteDbHelper getInstance(Context context){
        if (instance == null){
            synchronized (AutoCompleteDbHelper.class){
                if (instance == null){
                    instance = new AutoCompleteDbHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key (forumid, username) is what lets the saves use insert or
        // replace: saving the same name in the same forum again overwrites the row instead of
        // adding one. username defaults to a single space, the value onUpgrade deletes.
        String sql = "create table if not exists " + USER_INFO_TABLE + " ( " + COL_forumid + " varchar not null, "
                + COL_name + " nvarchar not null default (' '), "
                + COL_userid + " varchar default ('0'), "
                + COL_displayname + " nvarchar, "
                + COL_iconurl + " varchar, "
                + COL_2iconurl + " varchar, "
                + COL_tapauser + " integer,"
                + COL_vip + " integer,"
                + COL_tapa_username + " varchar(255),"
                + COL_tapa_avatar + " nvarchar,"
                + COL_IS_SEND_INVITE_EMAIL + " integer,"
                + "primary key(" + COL_forumid + "," + COL_name + "))";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // newVersion is the helper's version; only the case matching it runs, and each case
        // branches on oldVersion to add just the columns that version lacked. Example: a file at
        // version 2 opened at version 4 gets tapa_username, tapa_avatar and is_send_invite_email
        // added, because tapa_user and vip were already added by the version 2 step.
        if (newVersion > oldVersion) {
            switch (newVersion) {
                // Rows keyed by the blank default name are removed first, then the two flag
                // columns are added with default 0 so existing rows read as false.
                case 2:
                    String sql1 = "delete from " + USER_INFO_TABLE + " where " + COL_name + " =' '";
                    String sql2 = "alter table " + USER_INFO_TABLE + " add " + COL_tapauser + " integer default(0)";
                    String sql3 = "alter table " + USER_INFO_TABLE + " add " + COL_vip + " integer default(0)";
                    db.execSQL(sql1);
                    db.execSQL(sql2);
                    db.execSQL(sql3);
                    break;
                case 3:
                    String sql4 = "delete from " + USER_INFO_TABLE + " where " + COL_name + " =' '";
                    String sql5 = "alter table " + USER_INFO_TABLE + " add " + COL_tapauser + " integer default(0)";
                    String sql6 = "alter table " + USER_INFO_TABLE + " add " + COL_vip + " integer default(0)";
                    String sql7 = "alter table " + USER_INFO_TABLE + " add " + COL_tapa_username + " varchar(255)";
                    String sql8 = "alter table " + USER_INFO_TABLE + " add " + COL_tapa_avatar + " nvarchar";
                    // oldVersion can only be 1 or 2 here. Version 1 needs every column the lower
                    // case adds as well, while version 2 already has tapa_user and vip and needs
                    // only the two new ones.
                    if (oldVersion == 1) {
                        db.execSQL(sql4);
                        db.execSQL(sql5);
                        db.execSQL(sql6);
                        db.execSQL(sql7);
                        db.execSQL(sql8);
                    } else {
                        db.execSQL(sql7);
                        db.execSQL(sql8);
                    }
                    break;
                case 4:
                    String sql40 = "delete from " + USER_INFO_TABLE + " where " + COL_name + " =' '";
                    String sql50 = "alter table " + USER_INFO_TABLE + " add " + COL_tapauser + " integer default(0)";
                    String sql60 = "alter table " + USER_INFO_TABLE + " add " + COL_vip + " integer default(0)";
                    String sql70 = "alter table " + USER_INFO_TABLE + " add " + COL_tapa_username + " varchar(255)";
                    String sql80 = "alter table " + USER_INFO_TABLE + " add " + COL_tapa_avatar + " nvarchar";
                    String sql90 = "alter table " + USER_INFO_TABLE + " add " + COL_IS_SEND_INVITE_EMAIL + " integer";
                    // oldVersion is 1, 2 or 3 here, and each branch adds exactly the columns
                    // missing at that version. Adding a column that already exists makes execSQL
                    // throw, so the branches must not overlap.
                    if (oldVersion == 1) {
                        db.execSQL(sql40);
                        db.execSQL(sql50);
                        db.execSQL(sql60);
                        db.execSQL(sql70);
                        db.execSQL(sql80);
                        db.execSQL(sql90);
                    } else if (oldVersion == 2) {
                        db.execSQL(sql70);
                        db.execSQL(sql80);
                        db.execSQL(sql90);
                    } else {
                        db.execSQL(sql90);
                    }
                    break;
                default:
                    // Any newVersion without its own case discards every cached row and rebuilds
                    // the table through onCreate.
                    db.execSQL("drop table if exists " + USER_INFO_TABLE);
                    onCreate(db);
                    break;
            }
        }
    }

    /**
     * Treats null, empty and whitespace-only strings alike, so "  " counts as blank. The saves and
     * searches use it to skip records with no usable name.
     */
    private static boolean isBlank(final String string) {
        return string == null || string.trim().length() == 0;
    }

    /**
     * Upserts one user. Unlike saveUsers, only tapa_user and vip are taken from an existing row;
     * is_send_invite_email is written from the bean as given. The bean passed in is modified.
     */
    public final void saveUser(String forumid, UserBean user) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            final StringBuilder sbSql = new StringBuilder().append("insert or replace into ")
                    .append(USER_INFO_TABLE).append(" (")
                    .append(COL_forumid).append(",")
                    .append(COL_name).append(",")
                    .append(COL_displayname).append(",")
                    .append(COL_userid).append(",")
                    .append(COL_iconurl).append(",")
                    .append(COL_2iconurl).append(",")
                    .append(COL_tapauser).append(",")
                    .append(COL_vip).append(",")
                    .append(COL_tapa_avatar).append(",")
                    .append(COL_tapa_username).append(",")
                    .append(COL_IS_SEND_INVITE_EMAIL)
                    .append(") values (?,?,?,?,?,?,?,?,?,?,?)");
            // Returning here still runs the finally block, which ends the transaction without
            // marking it successful. Nothing has been written by then, so this only closes the
            // transaction.
            if (isBlank(user.getForumUsername()) && isBlank(user.getForumUserDisplayName())) {
                return;
            }

            // The key column receives the display name when there is one, otherwise the forum
            // username. For example, username "ann" with display name "Ann B" is stored under "Ann
            // B", and later lookups and LIKE searches match against that chosen name.
            String username = isBlank(user.getForumUserDisplayName()) ? user.getForumUsername() : user.getForumUserDisplayName();
            String sql = "select * from " + USER_INFO_TABLE + " where " + COL_forumid + " = ? and " + COL_name + " = ?";
            // String.valueOf turns a null forum id into the text "null", so rawQuery always gets
            // non-null arguments.
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(forumid), String.valueOf(username)});
            // Flags already stored for this forum and name replace the bean's own values, true or
            // false. The bean is changed in place, so the caller sees the stored flags afterwards.
            if (cursor.moveToFirst()) {
                int istapa = cursor.getInt(cursor.getColumnIndex(COL_tapauser));
                int isvip = cursor.getInt(cursor.getColumnIndex(COL_vip));
                user.setIsTapaUser(istapa == 1);
                // Any non-zero vip value counts as true, while tapa_user must be exactly 1. A
                // stored 2 therefore gives vip true but tapa user false.
                user.setIsVip(isvip == 0 ? false : true);
            }
            cursor.close();
            // Values must follow the column order in sbSql, where tapa_avatar comes before
            // tapa_username.
            db.execSQL(sbSql.toString(), new Object[]{
                    forumid,
                    username,
                    user.getForumUserDisplayName(),
                    user.getUid() + "",
                    user.getForumAvatarUrl(),
                    user.getForumBackUpAvatar(),
                    user.isTapaUser() ? 1 : 0,
                    user.isVip() ? 1 : 0,
                    user.getTapaAvatarUrl(),
                    user.getTapaUsername(),
                    user.getIsSendInviteEmail()
            });
            // If an exception skips this call, endTransaction rolls the transaction back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (db != null) {
                    // endTransaction has its own try so that a failure while ending is printed
                    // rather than thrown out of the finally block.
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Batch form of saveUser in one transaction, so any exception rolls back every user in the
     * list, not just the failing one. Along with tapa_user and vip, it also copies the stored
     * is_send_invite_email onto each bean.
     */
    public final void saveUsers(String forumId, List<UserBean> userInfos) {
        if (userInfos == null || userInfos.size() == 0) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            final StringBuilder sbSql = new StringBuilder().append("insert or replace into ").append(USER_INFO_TABLE).append(" (")
                    .append(COL_forumid).append(",").append(COL_name).append(",").append(COL_displayname).append(",")
                    .append(COL_userid).append(",").append(COL_iconurl).append(",").append(COL_2iconurl).append(",")
                    .append(COL_tapauser).append(",").append(COL_vip).append(",").append(COL_tapa_avatar)
                    .append(",").append(COL_tapa_username).append(",").append(COL_IS_SEND_INVITE_EMAIL)
                    .append(") values (?,?,?,?,?,?,?,?,?,?,?)");
            for (UserBean user : userInfos) {
                // Users with neither name are skipped without ending the batch.
                if (isBlank(user.getForumUsername()) && isBlank(user.getForumUserDisplayName())) {
                    continue;
                }
                String username = isBlank(user.getForumUserDisplayName()) ? user.getForumUsername() : user.getForumUserDisplayName();
                String sql = "select * from " + USER_INFO_TABLE + " where " + COL_forumid + " = ? and " + COL_name + " = ?";
                // The lookup runs inside the same transaction. A name that appears twice in the
                // list therefore sees the row written for its first occurrence.
                Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(forumId), String.valueOf(username)});
                if (cursor.moveToFirst()) {
                    int istapa = cursor.getInt(cursor.getColumnIndex(COL_tapauser));
                    int isvip = cursor.getInt(cursor.getColumnIndex(COL_vip));
                    // The stored invite flag replaces whatever the bean carried, so a batch save
                    // cannot reset it.
                    int isSendInviteEmail = cursor.getInt(cursor.getColumnIndex(COL_IS_SEND_INVITE_EMAIL));
                    user.setIsTapaUser(istapa == 1);
                    user.setIsVip(isvip == 0 ? false : true);
                    user.setIsSendInviteEmail(isSendInviteEmail);
                }
                cursor.close();
                db.execSQL(sbSql.toString(), new Object[]{forumId, username, user.getForumUserDisplayName(), user.getUid() + "", user.getForumAvatarUrl(), user.getForumBackUpAvatar(),
                        user.isTapaUser() ? 1 : 0, user.isVip() ? 1 : 0, user.getTapaAvatarUrl(), user.getTapaUsername(), user.getIsSendInviteEmail()});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (db != null) {
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same as saveUsers, except only is_send_invite_email is copied from the stored row. tapa_user
     * and vip are written from the bean, so the incoming flags overwrite the stored ones.
     */
    public final void saveUsersPreservingInviteFlag(String forumId, List<UserBean> userInfos) {
        if (userInfos == null || userInfos.size() == 0) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            final StringBuilder sbSql = new StringBuilder().append("insert or replace into ").append(USER_INFO_TABLE).append(" (")
                    .append(COL_forumid).append(",").append(COL_name).append(",").append(COL_displayname).append(",")
                    .append(COL_userid).append(",").append(COL_iconurl).append(",").append(COL_2iconurl).append(",")
                    .append(COL_tapauser).append(",").append(COL_vip).append(",").append(COL_tapa_avatar)
                    .append(",").append(COL_tapa_username).append(",").append(COL_IS_SEND_INVITE_EMAIL)
                    .append(") values (?,?,?,?,?,?,?,?,?,?,?)");
            for (UserBean user : userInfos) {
                if (isBlank(user.getForumUsername()) && isBlank(user.getForumUserDisplayName())) {
                    continue;
                }
                String username = isBlank(user.getForumUserDisplayName()) ? user.getForumUsername() : user.getForumUserDisplayName();
                String sql = "select * from " + USER_INFO_TABLE + " where " + COL_forumid + " = ? and " + COL_name + " = ?";
                Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(forumId), String.valueOf(username)});
                if (cursor.moveToFirst()) {
                    int isSendInviteEmail = cursor.getInt(cursor.getColumnIndex(COL_IS_SEND_INVITE_EMAIL));
                    user.setIsSendInviteEmail(isSendInviteEmail);
                }
                cursor.close();
                db.execSQL(sbSql.toString(), new Object[]{forumId, username, user.getForumUserDisplayName(), user.getUid() + "", user.getForumAvatarUrl(), user.getForumBackUpAvatar(),
                        user.isTapaUser() ? 1 : 0, user.isVip() ? 1 : 0, user.getTapaAvatarUrl(), user.getTapaUsername(), user.getIsSendInviteEmail()});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (db != null) {
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up by user id rather than by name. When StringUtil.isEmpty reports the id empty, "0"
     * is searched instead, the value the userid column defaults to.
     */
    public final UserBean findUser(String forumId, String userId) {
        String targetuser = userId;
        if (StringUtil.isEmpty(userId)) {
            targetuser = "0";
        }
        final StringBuilder where = new StringBuilder().append(COL_forumid).append(" = ?").append(" and ")
                .append(COL_userid).append(" = ?");
        final String[] args = new String[]{forumId, targetuser};
        // queryUser never returns null. If nothing matches, or an error occurs, the result is a
        // fresh UserBean with nothing set, and if several rows share the id, the first row the
        // query yields is used.
        return queryUser(where.toString(), args);
    }

    /**
     * nameLike goes straight into LIKE, so the caller supplies the wildcards, e.g. "an%" for names
     * starting with "an". SQLite's LIKE ignores case for ASCII letters.
     */
    public final List<UserBean> findUsersLike(String forumId, String nameLike) {
        List<UserBean> users = new ArrayList<>();
        String sql = "select * from " + USER_INFO_TABLE + " where " +
                COL_forumid + " = ? and " + COL_name + " like ?" +
                " order by " + COL_name + " COLLATE NOCASE ";
        String[] args = new String[]{String.valueOf(forumId), String.valueOf(nameLike)};
        Cursor cursor = null;
        // The database is opened before the try, so a failure to open propagates to the caller
        // instead of being printed.
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            cursor = database.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                UserBean userBean = readUser(cursor);
                // Rows whose name and display name are both blank are dropped from the result.
                if (!isBlank(userBean.getForumUsername()) || !isBlank(userBean.getForumUserDisplayName())) {
                    users.add(userBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return users;
    }

    public final ArrayList<UserBean> getUsersByForum(String forumId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<UserBean> users = new ArrayList<>();
        try {
            db = getReadableDatabase();
            String where = COL_forumid + " = ?";
            String[] args = new String[]{forumId};
            // Passing true asks for distinct rows. NOCASE ordering sorts "Bob" and "alice" as
            // alice, Bob, where binary order would put Bob first.
            cursor = db.query(true, USER_INFO_TABLE, null, where, args, null, null, COL_name + " COLLATE NOCASE", null);
            // moveToFirst reads the first row, then moveToNext walks the rest; an empty result
            // adds nothing.
            if (cursor.moveToFirst()) {
                users.add(readUser(cursor));
                while (cursor.moveToNext()) {
                    users.add(readUser(cursor));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return users;
    }

    public final ArrayList<UserBean> getUsersByForumWithLimit(String forumId, int rows) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<UserBean> users = new ArrayList<>();
        try {
            db = getReadableDatabase();
            String where = COL_forumid + " = ?";
            String[] args = new String[]{forumId};
            // The limit string is fixed at "20", so at most 20 users come back, ordered the same
            // way as getUsersByForum.
            cursor = db.query(true, USER_INFO_TABLE, null, where, args, null, null, COL_name + " COLLATE NOCASE", "20");
            if (cursor.moveToFirst()) {
                users.add(readUser(cursor));
                while (cursor.moveToNext()) {
                    users.add(readUser(cursor));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return users;
    }

    /**
     * Works like findUsersLike with the same LIKE pattern rules, but is capped at 20 rows after
     * sorting; the cap is fixed in the SQL text.
     */
    public final List<UserBean> searchUsers(String forum_id, String user_name, int limit) {
        List<UserBean> users = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        builder.append("select *");
        builder.append(" from " + USER_INFO_TABLE);
        builder.append(" where ");
        builder.append(COL_forumid);
        builder.append(" = ?");
        builder.append(" and ");
        builder.append(COL_name);
        builder.append(" like ?");
        builder.append(" order by " + COL_name + " COLLATE NOCASE ");
        // The limit applies before the blank-name filter below, so fewer than 20 users can be
        // returned even when more rows match.
        builder.append(" limit " + 20);
        String sql = builder.toString();
        String[] args = new String[]{String.valueOf(forum_id), String.valueOf(user_name)};
        Cursor cursor = null;
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            cursor = database.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                UserBean userBean = readUser(cursor);
                if (!isBlank(userBean.getForumUsername()) || !isBlank(userBean.getForumUserDisplayName())) {
                    users.add(userBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return users;
    }

    /**
     * names must not be null, because it is iterated before the try and the exception would reach
     * the caller.
     */
    public final List<UserBean> getUsersExcluding(String forum_id, String[] names) {
        List<UserBean> users = new ArrayList<>();
        List<String> args = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        builder.append("select *");
        builder.append(" from " + USER_INFO_TABLE);
        builder.append(" where ");
        builder.append(COL_forumid);
        builder.append(" = ?");
        args.add(String.valueOf(forum_id));
        builder.append(" and ");
        builder.append(COL_name);
        builder.append(" not in ");
        builder.append("(");
        // One placeholder per name keeps the names out of the SQL text. For example, names
        // {"a","b"} give "not in (?,?)" with arguments [forum_id, "a", "b"].
        for (String userName:names) {
            builder.append("?,");
            args.add(String.valueOf(userName));
        }
        // Drops the trailing comma left by the loop. With no names nothing is removed, and the
        // list is written as "()".
        if (names.length > 0) builder.setLength(builder.length()-1);
        builder.append(")");
        builder.append(" order by " + COL_name + " COLLATE NOCASE ");
        String sql = builder.toString();
        Cursor cursor = null;
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            cursor = database.rawQuery(sql, args.toArray(new String[0]));
            while (cursor.moveToNext()) {
                UserBean userBean = readUser(cursor);
                if (!isBlank(userBean.getForumUsername()) || !isBlank(userBean.getForumUserDisplayName())) {
                    users.add(userBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return users;
    }

    /**
     * Combines the LIKE filter of findUsersLike with the exclusion list of getUsersExcluding.
     * Arguments are collected in the order of their placeholders: forum id, the pattern, then each
     * excluded name.
     */
    public final List<UserBean> searchUsersExcluding(String forum_id, String user_name, String[] names) {
        List<UserBean> users = new ArrayList<>();
        List<String> args = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        builder.append("select *");
        builder.append(" from " + USER_INFO_TABLE);
        builder.append(" where ");
        builder.append(COL_forumid);
        builder.append(" = ?");
        args.add(String.valueOf(forum_id));
        builder.append(" and ");
        builder.append(COL_name);
        builder.append(" like ?");
        args.add(String.valueOf(user_name));
        builder.append(" and ");
        builder.append(COL_name);
        builder.append(" not in ");
        builder.append("(");
        for (String userName:names) {
            builder.append("?,");
            args.add(String.valueOf(userName));
        }
        if (names.length > 0) builder.setLength(builder.length()-1);
        builder.append(")");
        builder.append(" order by " + COL_name + " COLLATE NOCASE ");
        String sql = builder.toString();
        Cursor cursor = null;
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            cursor = database.rawQuery(sql, args.toArray(new String[0]));
            while (cursor.moveToNext()) {
                UserBean userBean = readUser(cursor);
                if (!isBlank(userBean.getForumUsername()) || !isBlank(userBean.getForumUserDisplayName())) {
                    users.add(userBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return users;
    }

    /**
     * where must use ? placeholders matched one-to-one by args. The bean starts empty so that a
     * miss or an error still yields a non-null result.
     */
    private UserBean queryUser(String where, String[] args) {
        UserBean user = new UserBean();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            cursor = db.query(USER_INFO_TABLE, null, where, args, null, null, null);
            if (cursor.moveToFirst()) {
                user = readUser(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return user;
    }

    /**
     * Reads the row the cursor currently points at, so callers must have positioned it first.
     * Columns are looked up by name, which works because every caller selects all columns, through
     * select * or a null column list.
     */
    private static UserBean readUser(Cursor cursor) {
        UserBean user = new UserBean();
        // username holds the name chosen at save time, which is the display name whenever one
        // existed. forumUsername may therefore come back equal to the display name.
        String name = cursor.getString(cursor.getColumnIndex(COL_name));
        String userid = cursor.getString(cursor.getColumnIndex(COL_userid));
        String displayname = cursor.getString(cursor.getColumnIndex(COL_displayname));
        String iconUrl = cursor.getString(cursor.getColumnIndex(COL_iconurl));
        String secondIconUrl = cursor.getString(cursor.getColumnIndex(COL_2iconurl));
        int istapa = cursor.getInt(cursor.getColumnIndex(COL_tapauser));
        int isvip = cursor.getInt(cursor.getColumnIndex(COL_vip));
        user.setForumUsername(name);

        user.setForumUserDisplayName(displayname);

        // userid is stored as text. A non-numeric or null value makes parseInt throw
        // NumberFormatException, which leaves the bean's uid at whatever UserBean starts with.
        try {
            user.setUid(Integer.parseInt(userid));
        } catch (NumberFormatException e) {
        }
        user.setForumAvatarUrl(iconUrl);
        user.setForumBackUpAvatar(secondIconUrl);
        user.setIsTapaUser(istapa == 1);
        user.setIsVip(isvip == 0 ? false : true);
        user.setIsSendInviteEmail(cursor.getInt(cursor.getColumnIndex(COL_IS_SEND_INVITE_EMAIL)));
        user.setTapaUsername(cursor.getString(cursor.getColumnIndex(COL_tapa_username)));
        user.setTapaAvatarUrl(cursor.getString(cursor.getColumnIndex(COL_tapa_avatar)));
        return user;
    }
}
