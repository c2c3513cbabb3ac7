/*
 * Turns entity fields into SQLite bindings and cursor columns back into fields, and builds the
 * CREATE, DROP and DELETE statements from the table name and column list the DAOs pass in.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

/**
 * Column binding and reading shared by the greenDAO DAOs of tk_forum.db. Booleans are stored as
 * 0/1 and dates as milliseconds; null stays null.
 */
final class DaoValues {

    private DaoValues() {
    }

    /**
     * Checks run in order: null, Boolean as 0/1, Date as epoch ms, any other Number as a long,
     * everything else as toString. A Double 2.7 is stored as 2.
     */
    static void bind(SQLiteStatement stmt, int index, Object value) {
        if (value == null)
            stmt.bindNull(index);
        else if (value instanceof Boolean)
            stmt.bindLong(index, (Boolean) value ? 1 : 0);
        else if (value instanceof Date)
            stmt.bindLong(index, ((Date) value).getTime());
        else if (value instanceof Number)
            stmt.bindLong(index, ((Number) value).longValue());
        else
            stmt.bindString(index, value.toString());
    }

    static String text(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    static Integer integer(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    static Boolean bool(Cursor cursor, int index) {
        // Any non-zero value reads as true.
        return cursor.isNull(index) ? null : cursor.getShort(index) != 0;
    }

    static Date date(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : new Date(cursor.getLong(index));
    }

    static void createTable(SQLiteDatabase db, boolean ifNotExists, String table, String columns) {
        // Example: MESSAGE with ifNotExists gives CREATE TABLE IF NOT EXISTS 'MESSAGE' (...), with
        // the column text inserted unchanged.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'" + table + "' (" + columns + ");");
    }

    static void dropTable(SQLiteDatabase db, boolean ifExists, String table) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + table + "'");
    }

    /** Empties the table and keeps its schema. */
    static void clearTable(SQLiteDatabase db, String table) {
        db.execSQL("DELETE FROM '" + table + "'");
    }
}
