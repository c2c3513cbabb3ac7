/*
 * Opens the cache database at ForumDaoMaster.SCHEMA_VERSION and creates every table when
 * SQLiteOpenHelper finds no existing schema. Subclasses supply onUpgrade for older versions.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public abstract class ForumDbOpenHelper extends SQLiteOpenHelper {

	public ForumDbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory, ForumDaoMaster.SCHEMA_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("greenDAO", "Creating tables for schema version " + ForumDaoMaster.SCHEMA_VERSION);
		ForumDaoMaster.createAllTables(db, true);
	}

}
