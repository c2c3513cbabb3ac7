/*
 * Maps MessageStatus to the four-column MESSAGE_STATUS table the way MessageDao maps messages.
 * DaoValues binds and reads the columns, and the key is the entity's computed "forumId|msgId".
 * Properties, table columns, bind indexes and read offsets must keep one order.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table MESSAGE_STATUS (entity MessageStatus, key ID = "forumId|msgId"). */
public class MessageStatusDao extends AbstractDao<MessageStatus, String> {

    public static final String TABLENAME = "MESSAGE_STATUS";

    /** Columns of the table; greenDAO reads these by reflection, in ordinal order. */
    public static class Properties {
        /**
         * Ordinals give column positions; Id at 0 is the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property ForumId = new Property(1, String.class, "forumId", false, "FORUM_ID");
        public final static Property MsgId = new Property(2, String.class, "msgId", false, "MSG_ID");
        public final static Property Unread = new Property(3, Boolean.class, "unread", false, "UNREAD");
    }

    public MessageStatusDao(DaoConfig config) {
        super(config);
    }

    public MessageStatusDao(DaoConfig config, ForumDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // UNREAD is INTEGER because DaoValues stores booleans as 0/1.
        DaoValues.createTable(db, ifNotExists, TABLENAME,
                "'ID' TEXT PRIMARY KEY NOT NULL ,'FORUM_ID' TEXT,'MSG_ID' TEXT,'UNREAD' INTEGER");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        DaoValues.dropTable(db, ifExists, TABLENAME);
    }

    public static void clearTable(SQLiteDatabase db) {
        DaoValues.clearTable(db, TABLENAME);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MessageStatus entity) {
        // Clears the previous entity's bindings first; bind indexes start at 1.
        stmt.clearBindings();
        DaoValues.bind(stmt, 1, entity.getId());
        DaoValues.bind(stmt, 2, entity.getForumId());
        DaoValues.bind(stmt, 3, entity.getMsgId());
        DaoValues.bind(stmt, 4, entity.getUnread());
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // The key is the first column of the row.
        return DaoValues.text(cursor, offset);
    }

    @Override
    protected MessageStatus readEntity(Cursor cursor, int offset) {
        MessageStatus entity = new MessageStatus();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, MessageStatus entity, int offset) {
        // Column offset + 0 holds the key and is skipped; getId rebuilds it.
        entity.setForumId(DaoValues.text(cursor, offset + 1));
        entity.setMsgId(DaoValues.text(cursor, offset + 2));
        entity.setUnread(DaoValues.bool(cursor, offset + 3));
    }

    @Override
    protected String updateKeyAfterInsert(MessageStatus entity, long rowId) {
        // The computed text id is the key, not the row id.
        return entity.getId();
    }

    @Override
    protected String getKey(MessageStatus entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Rows can be updated in place by key.
        return true;
    }
}
