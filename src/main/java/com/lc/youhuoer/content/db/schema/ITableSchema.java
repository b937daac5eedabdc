/*
 * Contract each table schema fulfils so the helper can create its table and migrate it between
 * database versions.
 */
package com.lc.youhuoer.content.db.schema;

import android.database.sqlite.SQLiteDatabase;

public interface ITableSchema {
	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion);
}
