/*
 * Base SQLite helper that hands database creation and version upgrades to the table schemas a
 * subclass returns from getSchemas. Both callbacks fetch the array again and run each schema in
 * array order. A null array makes either callback do nothing.
 */
package com.lc.youhuoer.content.db.schema;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseSQLiteOpenHelper extends SQLiteOpenHelper {

	private String name;
	
	public BaseSQLiteOpenHelper(Context context, String dbName, int dbVersion) {
		super(context, dbName, null, dbVersion);
		this.name = dbName;
	}
	
	public String getName(){
		return name;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		ITableSchema[] schemas = getSchemas();

		if (schemas != null) {
			for (ITableSchema schema : schemas) {
				schema.onCreate(db);
			}
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		ITableSchema[] schemas = getSchemas();

		if (schemas != null) {
			for (ITableSchema schema : schemas) {
				schema.onUpgrade(db, oldVersion, newVersion);
			}
		}

	}
	
	public abstract ITableSchema[] getSchemas();

}
