/*
 * Defines the POSITIONS table with an integer primary key and creates it from the property list.
 * When upgrading from the first database version it drops and recreates the table, losing its
 * rows.
 */
package com.lc.youhuoer.content.db.schema.comm;

import android.database.sqlite.SQLiteDatabase;

import com.lc.youhuoer.content.db.schema.BaseSchema;
import com.lc.youhuoer.content.db.schema.ITableSchema;
import com.lc.youhuoer.content.db.schema.Property;
import com.lc.youhuoer.content.db.schema.SchemaUtil;

public class JobPositionSchema extends BaseSchema implements ITableSchema,DBVersion{

	public static final String TABLE = "POSITIONS";
	public static final Property Id = new Property("id", "INTEGER", true, true);
	public static final Property Name = new Property("name", "TEXT");
	public static final Property ParentId = new Property("parentId", "INTEGER");
	public static final Property Sort = new Property("sort", "INTEGER");

	/**
	 * The order here, id, parentId, name, sort, sets both the column order and the placeholder
	 * order.
	 */
	public static final Property[] PROPERTIES = { Id,ParentId,Name,Sort};

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SchemaUtil.buildCreate(TABLE, PROPERTIES));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Old versions other than the first fall through with no change.
		switch(oldVersion){
		case DATABASE_VERSION_INIT:
			//从第一版本升级上来，历史数据丢失
			db.execSQL("DROP TABLE " + TABLE);
			onCreate(db);
			break;
		}
	}

}
