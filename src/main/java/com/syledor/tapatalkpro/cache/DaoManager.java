package com.syledor.tapatalkpro.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * DaoManager class manage all DAO operations and providing high level operations.
 */
public final class DaoManager {
    private static ForumDaoMaster daoMaster;
    private static ForumDaoSession daoSession;
    private static SQLiteDatabase database;

    public static SubforumDao getSubforumDao() {
        if (daoMaster == null)
            throw new RuntimeException("You should call DaoManager#init(Context) before get SubforumDao");
        return getDaoSession().getSubforumDao();
    }

    public static MessageStatusDao getMessageStatusDao() {
        return getDaoSession().getMessageStatusDao();
    }

    public static MessageDao getMessageDao() {
        if (daoMaster == null)
            throw new RuntimeException("You should call DaoManager#init(Context) before get MessageDao");
        return getDaoSession().getMessageDao();
    }

    /**
     * This opens the database and master only on the first call; later calls keep that database
     * while it is open. It must run before any DAO getter.
     */
    public static void init(Context context) {
        if (daoMaster == null || !database.isOpen()) {
            daoSession = null;
            ForumDbUpgradeHelper helper = new ForumDbUpgradeHelper(context, "tk_forum.db", null);
            database = helper.getWritableDatabase();
            daoMaster = new ForumDaoMaster(database);
        }
    }

    public static PmBoxIdDao getPmBoxIdDao() {
        return getDaoSession().getPmBoxIdDao();
    }

    public static ForumDaoMaster getDaoMaster() {
        return daoMaster;
    }

    public static SubscribeTopicDao getSubscribeTopicDao() {
        if (daoMaster == null)
            throw new RuntimeException("You should call DaoManager#init(Context) before get SubforumDao");
        return getDaoSession().getSubscribeTopicDao();
    }

    /**
     * The session is made on first use, and again after dropAllTables, and then shared by every
     * getter, so all DAOs share one Session identity scope.
     */
    private static ForumDaoSession getDaoSession() {
        if (daoSession == null)
            daoSession = daoMaster.newSession();
        return daoSession;
    }

    /**
     * This does nothing before init. It empties rows through
     * ForumDaoMaster.dropAllTables(SQLiteDatabase) and does not drop the tables. The session is
     * let go with them, so entities it had loaded are not handed out again.
     */
    public static void dropAllTables() {
        if(database != null)
            ForumDaoMaster.dropAllTables(database);
        daoSession = null;
    }
}
