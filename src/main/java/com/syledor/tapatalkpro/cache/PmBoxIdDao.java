/*
 * Maps PmBoxId onto the PM_BOX_ID table for greenDAO. The column order must agree in four places:
 * the Properties ordinals, the CREATE TABLE column list, the 1-based bind indexes in bindValues
 * and the cursor offsets in readEntity. For example, InboxId has ordinal 2, bind index 3 and
 * cursor offset + 2. Moving a column in one place only would write or read the wrong field.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table PM_BOX_ID (entity PmBoxId, key FORUM_ID). */
public class PmBoxIdDao extends AbstractDao<PmBoxId, String> {

    /**
     * Also used by dropTable and by greenDAO's generated SQL, so renaming it needs a matching
     * schema change.
     */
    public static final String TABLENAME = "PM_BOX_ID";

    /** Columns of the table; greenDAO reads these by reflection, in ordinal order. */
    public static class Properties {
        public final static Property ForumId = new Property(0, String.class, "forumId", true, "FORUM_ID");
        public final static Property FetchTime = new Property(1, Date.class, "fetchTime", false, "FETCH_TIME");
        public final static Property InboxId = new Property(2, String.class, "inboxId", false, "INBOX_ID");
        public final static Property SentId = new Property(3, String.class, "sentId", false, "SENT_ID");
    }

    public PmBoxIdDao(DaoConfig config) {
        super(config);
    }

    public PmBoxIdDao(DaoConfig config, ForumDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * FETCH_TIME is an INTEGER column, so the Date is stored as a number, not as text.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        DaoValues.createTable(db, ifNotExists, TABLENAME,
                "'FORUM_ID' TEXT PRIMARY KEY NOT NULL ,'FETCH_TIME' INTEGER,'INBOX_ID' TEXT,'SENT_ID' TEXT");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        DaoValues.dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PmBoxId entity) {
        // Clears bindings left over from the previous entity bound to this reused statement, so a
        // null field is not written with an old value.
        stmt.clearBindings();
        DaoValues.bind(stmt, 1, entity.getForumId());
        DaoValues.bind(stmt, 2, entity.getFetchTime());
        DaoValues.bind(stmt, 3, entity.getInboxId());
        DaoValues.bind(stmt, 4, entity.getSentId());
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // The key is the FORUM_ID text at the row's first column.
        return DaoValues.text(cursor, offset);
    }

    @Override
    protected PmBoxId readEntity(Cursor cursor, int offset) {
        PmBoxId entity = new PmBoxId();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, PmBoxId entity, int offset) {
        // Offsets follow the Properties ordinals, shifted by offset so that joined queries with
        // leading columns still read the right fields.
        entity.setForumId(DaoValues.text(cursor, offset));
        entity.setFetchTime(DaoValues.date(cursor, offset + 1));
        entity.setInboxId(DaoValues.text(cursor, offset + 2));
        entity.setSentId(DaoValues.text(cursor, offset + 3));
    }

    @Override
    protected String updateKeyAfterInsert(PmBoxId entity, long rowId) {
        return entity.getForumId();
    }

    @Override
    protected String getKey(PmBoxId entity) {
        // A null entity yields a null key instead of throwing.
        return entity == null ? null : entity.getForumId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
