/*
 * Upgrade helper that wipes the tables only for old schemas and otherwise keeps existing data.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public final class ForumDbUpgradeHelper extends ForumDbOpenHelper {

	public ForumDbUpgradeHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory) {
		// The factory argument is ignored and null is passed on, so the default cursor factory is
		// used.
		super(context, name, null);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion
                + " by dropping all tables");
		// Tables are only dropped when upgrading from version 4 or older
		if (oldVersion<5) {
			ForumDaoMaster.dropAllTables(db, true);
		}
		// Recreation passes true, so from version 5 to 6 existing tables stay and only missing
		// ones are added. From 4 to 6 all five are dropped first and rebuilt empty.
		onCreate(db);
	}

}
