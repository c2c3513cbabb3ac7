/*
 * Maps SubscribeTopic onto the SUBSCRIBE_TOPIC table. bindValues writes the derived id as the ID
 * column, followed by the three fields. readEntity restores only the three fields, because getId
 * rebuilds the key from forumId and topicId. The column order must agree across the Properties
 * ordinals, the CREATE TABLE list, the bind indexes (ordinal + 1) and the cursor offsets.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table SUBSCRIBE_TOPIC (entity SubscribeTopic, key ID = "forumId|topicId"). */
public class SubscribeTopicDao extends AbstractDao<SubscribeTopic, String> {

    public static final String TABLENAME = "SUBSCRIBE_TOPIC";

    /** Columns of the table; greenDAO reads these by reflection, in ordinal order. */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property ForumId = new Property(1, String.class, "forumId", false, "FORUM_ID");
        public final static Property TopicId = new Property(2, String.class, "topicId", false, "TOPIC_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
    }

    public SubscribeTopicDao(DaoConfig config) {
        super(config);
    }

    public SubscribeTopicDao(DaoConfig config, ForumDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ID is the "forumId|topicId" text, so subscribing to the same topic again replaces the
        // row through insertOrReplace rather than duplicating it.
        DaoValues.createTable(db, ifNotExists, TABLENAME,
                "'ID' TEXT PRIMARY KEY NOT NULL ,'FORUM_ID' TEXT,'TOPIC_ID' TEXT,'TITLE' TEXT");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        DaoValues.dropTable(db, ifExists, TABLENAME);
    }

    /**
     * Deletes the subscriptions of every forum at once.
     */
    public static void clearTable(SQLiteDatabase db) {
        DaoValues.clearTable(db, TABLENAME);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SubscribeTopic entity) {
        // Clears bindings from the previous use of this reused statement, so a null title is
        // written as NULL.
        stmt.clearBindings();
        // The ID column gets the computed key, so it stays consistent with FORUM_ID and TOPIC_ID.
        DaoValues.bind(stmt, 1, entity.getId());
        DaoValues.bind(stmt, 2, entity.getForumId());
        DaoValues.bind(stmt, 3, entity.getTopicId());
        DaoValues.bind(stmt, 4, entity.getTitle());
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // Reads the stored "forumId|topicId" key from the row's first column.
        return DaoValues.text(cursor, offset);
    }

    @Override
    protected SubscribeTopic readEntity(Cursor cursor, int offset) {
        SubscribeTopic entity = new SubscribeTopic();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, SubscribeTopic entity, int offset) {
        // The ID column at offset is skipped, because getId derives the same value from the two
        // fields set here.
        entity.setForumId(DaoValues.text(cursor, offset + 1));
        entity.setTopicId(DaoValues.text(cursor, offset + 2));
        entity.setTitle(DaoValues.text(cursor, offset + 3));
    }

    @Override
    protected String updateKeyAfterInsert(SubscribeTopic entity, long rowId) {
        // Returns the composite key; the SQLite row id is not used.
        return entity.getId();
    }

    @Override
    protected String getKey(SubscribeTopic entity) {
        // A null entity yields a null key instead of throwing.
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
