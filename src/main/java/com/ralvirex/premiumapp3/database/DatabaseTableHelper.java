/*
 * Collects DatabaseTable definitions, runs their CREATE statements against a database, and drops
 * tables by name.
 */
package com.ralvirex.premiumapp3.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DatabaseTableHelper {

	List<DatabaseTable> mDatabaseTableList = new ArrayList<DatabaseTable>();

	/**
	 * Returns this so several tables can be chained before createDatabase.
	 */
	public DatabaseTableHelper addTable(DatabaseTable databaseTable) {
		mDatabaseTableList.add(databaseTable);
		return this;
	}

	// executes each table statement and creates it.
	public void createDatabase(SQLiteDatabase db) {
		// Tables are created in the order they were added; a failing statement throws and leaves
		// later tables uncreated.
		for (DatabaseTable databaseTable : mDatabaseTableList)
			db.execSQL(databaseTable.constructDatabaseString());
	}

	// deletes the given tables
	public void dropTables(SQLiteDatabase db, String... databaseTable) {

		// DROP TABLE IF EXISTS lets names that were never created pass without error.
		for (String table : databaseTable) {
			// delete the tables
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
	}
}
