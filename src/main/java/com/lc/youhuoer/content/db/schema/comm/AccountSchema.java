/*
 * Defines the USERS table with a text id as primary key and creates it from the property list.
 * When upgrading from the first database version it drops and recreates the table, discarding
 * stored rows.
 */
package com.lc.youhuoer.content.db.schema.comm;

import android.database.sqlite.SQLiteDatabase;

import com.lc.youhuoer.content.db.schema.BaseSchema;
import com.lc.youhuoer.content.db.schema.ITableSchema;
import com.lc.youhuoer.content.db.schema.Property;
import com.lc.youhuoer.content.db.schema.SchemaUtil;

public class AccountSchema extends BaseSchema implements ITableSchema,DBVersion{

	public static final String TABLE = "USERS";
	//用户账号ID
	public static final Property UUID = new Property("id", "TEXT", true, true);
	//登陆号码
	public static final Property Mobile = new Property("mobile", "TEXT");
	//登录方式
	public static final Property Type = new Property("type", "INTEGER");
	//最后登陆Token
	public static final Property Token = new Property("token", "TEXT");
	
	/**
	 * This order is the column order SchemaUtil uses for CREATE and for placeholder binding.
	 */
	public static final Property[] PROPERTIES = { UUID,Mobile,Type,Token};

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SchemaUtil.buildCreate(TABLE, PROPERTIES));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any old version other than the first matches no case and leaves the table unchanged.
		switch(oldVersion){
		case DATABASE_VERSION_INIT:
			//从第一版本升级上来，历史数据丢失
			db.execSQL("DROP TABLE " + TABLE);
			onCreate(db);
			break;
		}
	}

}
