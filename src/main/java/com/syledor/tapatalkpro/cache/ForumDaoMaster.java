/*
 * Ties the five cache DAOs to one SQLite database at schema version 6. The constructor registers
 * each DAO class so the base master builds its config, newSession turns those configs into a
 * session, and the static helpers create, drop or empty the tables in the same fixed order.
 * ForumDbOpenHelper and ForumDbUpgradeHelper call the create and drop helpers while opening the
 * file, and DaoManager calls the emptying one.
 */
package com.syledor.tapatalkpro.cache;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public final class ForumDaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 6;

    /** Creates underlying database table using DAOs. The flag is ignored; true is always passed on. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        com.syledor.tapatalkpro.cache.MessageDao.createTable(db, true);
        com.syledor.tapatalkpro.cache.SubforumDao.createTable(db, true);
        com.syledor.tapatalkpro.cache.SubscribeTopicDao.createTable(db, true);
        com.syledor.tapatalkpro.cache.MessageStatusDao.createTable(db, true);
        com.syledor.tapatalkpro.cache.PmBoxIdDao.createTable(db, true);
    }

    /** Drops underlying database table using DAOs. The flag is ignored; true is always passed on. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        com.syledor.tapatalkpro.cache.MessageDao.dropTable(db, true);
        com.syledor.tapatalkpro.cache.SubforumDao.dropTable(db, true);
        com.syledor.tapatalkpro.cache.SubscribeTopicDao.dropTable(db, true);
        com.syledor.tapatalkpro.cache.MessageStatusDao.dropTable(db, true);
        com.syledor.tapatalkpro.cache.PmBoxIdDao.dropTable(db, true);
    }

    /**
     * Unlike the two-argument overload, this calls clearTable rather than dropTable, and only on
     * four DAOs, so the PmBoxId table is left as it is.
     */
    public static void dropAllTables(SQLiteDatabase db) {
        com.syledor.tapatalkpro.cache.MessageDao.clearTable(db);
        com.syledor.tapatalkpro.cache.SubforumDao.clearTable(db);
        com.syledor.tapatalkpro.cache.SubscribeTopicDao.clearTable(db);
        com.syledor.tapatalkpro.cache.MessageStatusDao.clearTable(db);
    }

    /**
     * Registration has to finish here, because both newSession overloads read daoConfigMap and
     * ForumDaoSession looks up each of these five DAO classes in it.
     */
    public ForumDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MessageDao.class);
        registerDaoClass(SubforumDao.class);
        registerDaoClass(SubscribeTopicDao.class);
        registerDaoClass(MessageStatusDao.class);
        registerDaoClass(PmBoxIdDao.class);
    }

    /**
     * The no-argument form fixes the Session identity scope, and it is the one DaoManager uses for
     * its shared session.
     */
    @Override
    public ForumDaoSession newSession() {
        return new ForumDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return new ForumDaoSession(db, type, daoConfigMap);
    }

}
