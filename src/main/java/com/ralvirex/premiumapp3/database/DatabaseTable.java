/*
 * Holds a table name and its column names and turns them into one CREATE TABLE statement, which
 * DatabaseTableHelper executes.
 */
package com.ralvirex.premiumapp3.database;

public class DatabaseTable {


    private String   databaseTableName;
    private String[] databaseColumns;

    // public constructor - you call this directly
    public DatabaseTable(String databaseTable, String... databaseColumns) {
        databaseTableName = databaseTable;
        this.databaseColumns = databaseColumns;
    }

    // creates the string for us to create the table
    public String constructDatabaseString() {

        StringBuilder creationString = new StringBuilder();
        creationString.append("CREATE TABLE " + databaseTableName);
        creationString.append("( ");
        // Column order sets the types: the first column is INTEGER PRIMARY KEY and each later one
        // is TEXT, so ("t", "id", "name") yields CREATE TABLE t( id INTEGER PRIMARY KEY , name
        // TEXT ), and no columns yields CREATE TABLE t( ).
        for (int i = 0; i < databaseColumns.length; i++) {
            if (i == 0)
                creationString.append(databaseColumns[i] + " INTEGER PRIMARY KEY ");
            else
                creationString.append(", " + databaseColumns[i] + " TEXT ");
        }
        creationString.append(")");
        return creationString.toString();
    }
}
