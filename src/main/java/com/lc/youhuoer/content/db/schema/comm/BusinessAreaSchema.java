/*
 * Defines the BUSAREA table with an integer primary key and creates it from the property list.
 * Upgrades make no change to it.
 */
package com.lc.youhuoer.content.db.schema.comm;

import android.database.sqlite.SQLiteDatabase;

import com.lc.youhuoer.content.db.schema.BaseSchema;
import com.lc.youhuoer.content.db.schema.ITableSchema;
import com.lc.youhuoer.content.db.schema.Property;
import com.lc.youhuoer.content.db.schema.SchemaUtil;

public class BusinessAreaSchema extends BaseSchema implements ITableSchema{

	public static final String TABLE = "BUSAREA";
	public static final Property Id = new Property("id", "INTEGER", true, true);
	public static final Property Name = new Property("name", "TEXT");
	public static final Property AreaId = new Property("areaid", "INTEGER");
	public static final Property Sort = new Property("sort", "INTEGER");
	
	/**
	 * The array order is id, areaid, name, sort, which differs from the field order. This array
	 * order sets both the column order and the placeholder order.
	 */
	public static final Property[] PROPERTIES = { Id,AreaId,Name,Sort};

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SchemaUtil.buildCreate(TABLE, PROPERTIES));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
