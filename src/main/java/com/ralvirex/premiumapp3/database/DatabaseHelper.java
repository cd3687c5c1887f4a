/*
 * Opens the SQLite database taxiDatabase at version 1 and, on first creation, builds one table,
 * generic, through DatabaseTableHelper. On any version change onUpgrade drops that table and
 * rebuilds it, so stored rows are lost.
 */
package com.ralvirex.premiumapp3.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "taxiDatabase";

	// table metadata
	static final class METADATA {
		static final class TABLE_CONTACTS_METADATA {
			public static final String TABLE_NAME = "generic";
			public static final String KEY_ID = "id";
			public static final String KEY_NAME = "name";
		}
	}

	public DatabaseHelper(Context mContext) {
		super(mContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {

		// Yields CREATE TABLE generic( id INTEGER PRIMARY KEY , name TEXT ), because DatabaseTable
		// makes its first column the key.
		new DatabaseTableHelper()
				.addTable(
						new DatabaseTable(
								METADATA.TABLE_CONTACTS_METADATA.TABLE_NAME,
								METADATA.TABLE_CONTACTS_METADATA.KEY_ID,
								METADATA.TABLE_CONTACTS_METADATA.KEY_NAME))
				.createDatabase(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		new DatabaseTableHelper().dropTables(db,
				METADATA.TABLE_CONTACTS_METADATA.TABLE_NAME);
		onCreate(db);
	}
}
