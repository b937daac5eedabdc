/*
 * Declares only the COMPANIES table name. Creation adds nothing, and upgrading from the first
 * database version drops the table without recreating it.
 */
package com.lc.youhuoer.content.db.schema.comm;

import android.database.sqlite.SQLiteDatabase;

import com.lc.youhuoer.content.db.schema.BaseSchema;
import com.lc.youhuoer.content.db.schema.ITableSchema;

/**
 * 公司表
 */
public class CompanySchema extends BaseSchema implements ITableSchema,DBVersion{

	public static final String TABLE = "COMPANIES";

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch(oldVersion){
			case DATABASE_VERSION_INIT:
				//从第一版本升级上来，历史数据丢失
				db.execSQL("DROP TABLE " + TABLE);
				break;
		}
	}
}
