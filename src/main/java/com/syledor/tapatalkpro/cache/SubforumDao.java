/*
 * Maps Subforum onto the SUBFORUM table and adds the lookups the app uses. Each row's key joins
 * the forum id and the subforum id with "|", so one table holds the subforums of every forum. The
 * listing queries filter on TAPATALK_FORUM_ID. The parent lookup uses PARENT_FORUM_ID to walk down
 * the tree one level at a time. Single subforums are loaded by rebuilding the key. The column
 * order must agree across the Properties ordinals, the CREATE TABLE list, the bind indexes
 * (ordinal + 1) and the cursor offsets.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syledor.tapatalkpro.bean.Subforum;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table SUBFORUM (entity Subforum, key ID = "tapatalkForumId|subforumId"), with the tree
 * queries the app uses. Forum ids are stored as text.
 */
public class SubforumDao extends AbstractDao<Subforum, String> {

    public static final String TABLENAME = "SUBFORUM";

    /** Columns of the table; greenDAO reads these by reflection, in ordinal order. */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property TapatalkForumId = new Property(1, String.class, "tapatalkForumId", false, "TAPATALK_FORUM_ID");
        public final static Property SubforumId = new Property(2, String.class, "subforumId", false, "SUBFORUM_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property LogoUrl = new Property(5, String.class, "logoUrl", false, "LOGO_URL");
        public final static Property ParentForumId = new Property(6, String.class, "parentForumId", false, "PARENT_FORUM_ID");
        public final static Property CategoryForumId = new Property(7, String.class, "categoryForumId", false, "CATEGORY_FORUM_ID");
        public final static Property Level = new Property(8, Integer.class, "level", false, "LEVEL");
        public final static Property SubOnly = new Property(9, Boolean.class, "subOnly", false, "SUB_ONLY");
        public final static Property CanSubscribe = new Property(10, Boolean.class, "canSubscribe", false, "CAN_SUBSCRIBE");
        public final static Property Subscribe = new Property(11, Boolean.class, "subscribe", false, "SUBSCRIBE");
    }

    public SubforumDao(DaoConfig config) {
        super(config);
    }

    public SubforumDao(DaoConfig config, ForumDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Booleans and LEVEL are stored as INTEGER columns, and every id is stored as TEXT.
        DaoValues.createTable(db, ifNotExists, TABLENAME, "'ID' TEXT PRIMARY KEY NOT NULL ,'TAPATALK_FORUM_ID' TEXT,"
                + "'SUBFORUM_ID' TEXT,'NAME' TEXT,'DESCRIPTION' TEXT,'LOGO_URL' TEXT,'PARENT_FORUM_ID' TEXT,"
                + "'CATEGORY_FORUM_ID' TEXT,'LEVEL' INTEGER,'SUB_ONLY' INTEGER,'CAN_SUBSCRIBE' INTEGER,'SUBSCRIBE' INTEGER");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        DaoValues.dropTable(db, ifExists, TABLENAME);
    }

    /**
     * Removes every row of every forum, not only one forum's rows.
     */
    public static void clearTable(SQLiteDatabase db) {
        DaoValues.clearTable(db, TABLENAME);
    }

    /** Every stored subforum of the forum. */
    public List<Subforum> getSubforumsOfForum(int tapatalkForumId) {
        // Converts the int id to the text form used in storage, for example 1234 becomes "1234",
        // because comparing with an int would not match the TEXT column.
        return getSubforums(String.valueOf(tapatalkForumId));
    }

    public ArrayList<Subforum> getSubforums(String tapatalkForumId) {
        // Copies greenDAO's result list into an ArrayList so callers get the concrete type. An
        // unknown forum gives an empty list, not null.
        return new ArrayList<>(queryBuilder().where(Properties.TapatalkForumId.eq(tapatalkForumId)).list());
    }

    /** The forum's subforums whose name contains the text, ignoring case. */
    public ArrayList<Subforum> searchSubforums(String tapatalkForumId, String text) {
        // The text is wrapped in "%" on both sides, so "news" becomes the pattern "%news%" and
        // matches a name such as "World News". Both conditions must hold.
        return new ArrayList<>(queryBuilder().where(Properties.TapatalkForumId.eq(tapatalkForumId),
                Properties.Name.like("%" + text + "%")).list());
    }

    /** The direct children of the given subforum. */
    public ArrayList<Subforum> getChildSubforums(String tapatalkForumId, String parentSubforumId) {
        // Only one level down: a grandchild's PARENT_FORUM_ID names its own parent, so it is not
        // returned.
        return new ArrayList<>(queryBuilder().where(Properties.TapatalkForumId.eq(tapatalkForumId),
                Properties.ParentForumId.eq(parentSubforumId)).list());
    }

    /** The stored subforum, or null. */
    public Subforum querySubforum(String tapatalkForumId, String subforumId) {
        // Builds the same key that ID holds. For example, forum "1234" and subforum "56" load key
        // "1234|56".
        return load(tapatalkForumId + "|" + subforumId);
    }

    public Subforum getSubforum(int tapatalkForumId, String subforumId) {
        return querySubforum(String.valueOf(tapatalkForumId), subforumId);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Subforum entity) {
        // Clears bindings left over from the previous entity bound to this reused statement, so
        // null fields are written as NULL.
        stmt.clearBindings();
        DaoValues.bind(stmt, 1, entity.getId());
        DaoValues.bind(stmt, 2, entity.getTapatalkForumId());
        DaoValues.bind(stmt, 3, entity.getSubforumId());
        DaoValues.bind(stmt, 4, entity.getName());
        DaoValues.bind(stmt, 5, entity.getDescription());
        DaoValues.bind(stmt, 6, entity.getLogoUrl());
        DaoValues.bind(stmt, 7, entity.getParentForumId());
        DaoValues.bind(stmt, 8, entity.getCategoryForumId());
        // Level and the three flags go to INTEGER columns.
        DaoValues.bind(stmt, 9, entity.getLevel());
        DaoValues.bind(stmt, 10, entity.isSubOnly());
        DaoValues.bind(stmt, 11, entity.canSubscribe());
        DaoValues.bind(stmt, 12, entity.isSubscribe());
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        return DaoValues.text(cursor, offset);
    }

    @Override
    protected Subforum readEntity(Cursor cursor, int offset) {
        Subforum entity = new Subforum();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Subforum entity, int offset) {
        // Reading starts at offset + 1, so the ID column at offset is left unread here.
        entity.setTapatalkForumId(DaoValues.text(cursor, offset + 1));
        entity.setSubforumId(DaoValues.text(cursor, offset + 2));
        entity.setName(DaoValues.text(cursor, offset + 3));
        entity.setDescription(DaoValues.text(cursor, offset + 4));
        entity.setLogoUrl(DaoValues.text(cursor, offset + 5));
        entity.setParentForumId(DaoValues.text(cursor, offset + 6));
        entity.setCategoryForumId(DaoValues.text(cursor, offset + 7));
        entity.setLevel(DaoValues.integer(cursor, offset + 8));
        entity.setSubOnly(DaoValues.bool(cursor, offset + 9));
        entity.setCanSubscribe(DaoValues.bool(cursor, offset + 10));
        // Unlike SubOnly and CanSubscribe, a NULL SUBSCRIBE is read as false, because
        // Boolean.TRUE.equals(null) is false.
        entity.setSubscribe(Boolean.TRUE.equals(DaoValues.bool(cursor, offset + 11)));
    }

    @Override
    protected String updateKeyAfterInsert(Subforum entity, long rowId) {
        // The key is the entity's own id string, so the SQLite row id is ignored.
        return entity.getId();
    }

    @Override
    protected String getKey(Subforum entity) {
        // A null entity yields a null key instead of throwing.
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
