/*
 * Opens the shared database at version USING and supplies its table schemas, so the base class
 * creates or upgrades each table in the listed order. getInstance builds one instance lazily under
 * a class lock, and later calls ignore their context argument.
 */
package com.lc.youhuoer.content.db.schema.comm;

import android.content.Context;

import com.lc.youhuoer.content.db.schema.BaseSQLiteOpenHelper;
import com.lc.youhuoer.content.db.schema.ITableSchema;

/**
 * 存放公共信息数据库帮助类
 */
public class CommSQLiteOpenHelper extends BaseSQLiteOpenHelper implements DBVersion{

	private static final String DATABASE_NAME = "youhuoer";
	private static CommSQLiteOpenHelper sSingleton;

	public synchronized static CommSQLiteOpenHelper getInstance(Context context) {
		if (sSingleton == null) {
			sSingleton = new CommSQLiteOpenHelper(context);
		}
		return sSingleton;
	}

	/**
	 * The constructor is public, so separate instances can also be built.
	 */
	public CommSQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, USING);
	}

	@Override
	public ITableSchema[] getSchemas() {
		return new ITableSchema[] { new AreaSchema(),
									new BusinessAreaSchema(),
									new IndustrySchema(),
									new JobPositionSchema(),
									new AccountSchema(),
									new SeekerSchema(),
									new CompanySchema()};
	}

}
