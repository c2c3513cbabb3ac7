/*
 * Maps ConversationCacheItem to the MESSAGE table for greenDAO. bindValues writes the ten columns
 * through DaoValues, readEntity reads them back, and the String key is the item's computed getId.
 * Properties, the CREATE statement, the bind indexes and the read offsets share one column order,
 * so a new column goes in the same place in all four. The key column is written but never read
 * into the entity, which rebuilds it from its fields.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table MESSAGE (entity ConversationCacheItem, key ID = "forumId|boxId|msgId"). */
public class MessageDao extends AbstractDao<ConversationCacheItem, String> {

    public static final String TABLENAME = "MESSAGE";

    /** Columns of the table; greenDAO reads these by reflection, in ordinal order. */
    public static class Properties {
        /**
         * Ordinals must match the column order in createTable; Id is the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property ForumId = new Property(1, String.class, "forumId", false, "FORUM_ID");
        public final static Property BoxId = new Property(2, String.class, "boxId", false, "BOX_ID");
        public final static Property MsgId = new Property(3, String.class, "msgId", false, "MSG_ID");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property UserName = new Property(6, String.class, "userName", false, "USER_NAME");
        public final static Property IconUrl = new Property(7, String.class, "iconUrl", false, "ICON_URL");
        /**
         * A Date kept as INTEGER milliseconds.
         */
        public final static Property Time = new Property(8, Date.class, "time", false, "TIME");
        /**
         * A Boolean kept as INTEGER 0 or 1.
         */
        public final static Property Unread = new Property(9, Boolean.class, "unread", false, "UNREAD");
    }

    public MessageDao(DaoConfig config) {
        super(config);
    }

    public MessageDao(DaoConfig config, ForumDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // TIME and UNREAD are INTEGER because DaoValues stores dates as ms and booleans as 0/1.
        DaoValues.createTable(db, ifNotExists, TABLENAME, "'ID' TEXT PRIMARY KEY NOT NULL ,'FORUM_ID' TEXT,"
                + "'BOX_ID' TEXT,'MSG_ID' TEXT,'TITLE' TEXT,'CONTENT' TEXT,'USER_NAME' TEXT,'ICON_URL' TEXT,"
                + "'TIME' INTEGER,'UNREAD' INTEGER");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        DaoValues.dropTable(db, ifExists, TABLENAME);
    }

    public static void clearTable(SQLiteDatabase db) {
        DaoValues.clearTable(db, TABLENAME);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ConversationCacheItem entity) {
        // Clears the previous entity's bindings before binding this one; null fields bind NULL.
        stmt.clearBindings();
        // SQLite bind indexes start at 1, one above the Properties ordinals.
        DaoValues.bind(stmt, 1, entity.getId());
        DaoValues.bind(stmt, 2, entity.getForumId());
        DaoValues.bind(stmt, 3, entity.getBoxId());
        DaoValues.bind(stmt, 4, entity.getMsgId());
        DaoValues.bind(stmt, 5, entity.getTitle());
        DaoValues.bind(stmt, 6, entity.getContent());
        DaoValues.bind(stmt, 7, entity.getUserName());
        DaoValues.bind(stmt, 8, entity.getIconUrl());
        DaoValues.bind(stmt, 9, entity.getTime());
        DaoValues.bind(stmt, 10, entity.getUnread());
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // The key is the first column of the row, at offset.
        return DaoValues.text(cursor, offset);
    }

    @Override
    protected ConversationCacheItem readEntity(Cursor cursor, int offset) {
        ConversationCacheItem entity = new ConversationCacheItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, ConversationCacheItem entity, int offset) {
        // Column offset + 0 is the key, skipped because getId rebuilds it.
        entity.setForumId(DaoValues.text(cursor, offset + 1));
        entity.setBoxId(DaoValues.text(cursor, offset + 2));
        entity.setMsgId(DaoValues.text(cursor, offset + 3));
        entity.setTitle(DaoValues.text(cursor, offset + 4));
        entity.setContent(DaoValues.text(cursor, offset + 5));
        entity.setUserName(DaoValues.text(cursor, offset + 6));
        entity.setIconUrl(DaoValues.text(cursor, offset + 7));
        entity.setTime(DaoValues.date(cursor, offset + 8));
        entity.setUnread(DaoValues.bool(cursor, offset + 9));
    }

    @Override
    protected String updateKeyAfterInsert(ConversationCacheItem entity, long rowId) {
        // The key is text, not the row id, so the entity's own id is returned.
        return entity.getId();
    }

    @Override
    protected String getKey(ConversationCacheItem entity) {
        // A null entity has no key.
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Rows can be updated in place by key.
        return true;
    }
}
