/*
 * Version numbers for the shared database; USING, the version the helper opens, equals the second
 * version.
 */
package com.lc.youhuoer.content.db.schema.comm;

public interface DBVersion {
	// 应用使用的数据库版本
	public static final int USING = 2;
	// 数据库的第一个版本
	public static final int DATABASE_VERSION_INIT = 1;
	// 数据库的第二个版本
	public static final int DATABASE_VERSION_V2 = 2;
}
