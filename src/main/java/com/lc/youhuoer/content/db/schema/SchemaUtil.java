/*
 * Builds SQL strings from a table name and Property arrays. Insert, replace and update use ?
 * placeholders, so callers must bind values in the same order as the arrays they pass. Every
 * builder except buildColumnAdd returns an empty string for an empty table name or for a null or
 * empty column array.
 */
package com.lc.youhuoer.content.db.schema;

import android.text.TextUtils;

public class SchemaUtil {
	private static final String SPAN = " ";
	private static final String COMMA = ",";
	private static final String REPLACE_CHAR = "?";
	private static final String REPLACE = "REPLACE";
	private static final String INSERT = "INSERT";

	/**
	 * With one primary column the key is marked inline, so id TEXT primary plus mobile TEXT gives
	 * CREATE TABLE IF NOT EXISTS USERS(id TEXT  PRIMARY KEY ,mobile TEXT );. With two or more
	 * primary columns, such as a and b, their names go into a trailing clause: T(a INTEGER ,b
	 * INTEGER , PRIMARY KEY(a,b));. NOT NULL is written only for non-primary columns.
	 */
	public static String buildCreate(String table, Property[] columns) {

		if (TextUtils.isEmpty(table) || columns == null || columns.length == 0) {
			return "";
		}

		//检查多主键
		int primaryCount = 0;
		for (Property column : columns) {
			if (column.isPrimary) {
				primaryCount++;
			}
		}
		boolean compositePrimary = (primaryCount > 1);
		String primaryKeyString = "";

		int size = columns.length;

		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS ");
		sql.append(table);
		sql.append("(");
		for (int i = 0; i < size; i++) {
			Property column = columns[i];
			sql.append(column.name);
			sql.append(SPAN);
			sql.append(column.type);
			sql.append(SPAN);
			if (column.isPrimary) {
				if (!compositePrimary) {
					sql.append(" PRIMARY KEY ");
				}
				else{
					primaryKeyString += (primaryKeyString == "" ? column.name : COMMA
							+ column.name);
				}
			} else if (column.isNotNull) {
				sql.append(" NOT NULL ");
			}
			// The last column closes the statement, unless a composite key clause still has to
			// follow; in that case a comma is written instead.
			sql.append((i < size - 1) ? COMMA
					: ((compositePrimary) ? COMMA : ");"));
		}
		if (compositePrimary) {
			sql.append(" PRIMARY KEY(");
			sql.append(primaryKeyString);
			sql.append("));");
		}

		return sql.toString();
	}
	
	public static String buildColumnAdd(String table,Property column){
		StringBuilder sql = new StringBuilder();
		sql.append("ALTER TABLE ");
		sql.append(table);
		sql.append(" ADD ");
		sql.append(column.name);
		sql.append(SPAN);
		sql.append(column.type);
		sql.append(";");
		return sql.toString();
	}

	public static String buildReplace(String table, Property[] columns) {
		return buildNewCommand(REPLACE, table, columns);
	}

	public static String buildInsert(String table, Property[] columns) {
		return buildNewCommand(INSERT, table, columns);
	}

	/**
	 * For columns a and b this gives INSERT INTO T(a,b)VALUES(?,?), or the same text with REPLACE.
	 */
	private static String buildNewCommand(String commandType, String table,
			Property[] columns) {
		if (TextUtils.isEmpty(table) || columns == null || columns.length == 0) {
			return "";
		}

		int size = columns.length;

		StringBuilder sql = new StringBuilder();
		sql.append(commandType + " INTO ");
		sql.append(table);
		sql.append("(");
		for (int i = 0; i < size; i++) {
			sql.append(columns[i].name);
			if (i != size - 1) {
				sql.append(COMMA);
			}
		}
		sql.append(")VALUES(");
		for (int i = 0; i < size; i++) {
			sql.append(REPLACE_CHAR);
			if (i != size - 1) {
				sql.append(COMMA);
			}
		}
		sql.append(")");
		return sql.toString();
	}

	/**
	 * For set columns a and b and query column c this gives UPDATE T SET a=?,b=? WHERE c=?. The
	 * set values bind before the query values, and WHERE is left out when queryColumns is null or
	 * empty.
	 */
	public static String buildUpdate(String table, Property[] columns,
			Property[] queryColumns) {
		if (TextUtils.isEmpty(table) || columns == null || columns.length == 0) {
			return "";
		}

		StringBuilder sql = new StringBuilder(120);
		sql.append("UPDATE ");
		sql.append(table);
		sql.append(" SET ");
		for (int i = 0; i < columns.length; i++) {
			sql.append((i > 0) ? COMMA : "");
			sql.append(columns[i].name);
			sql.append("=");
			sql.append(REPLACE_CHAR);
		}
		if (queryColumns != null && queryColumns.length > 0) {
			sql.append(" WHERE ");
			for (int i = 0; i < queryColumns.length; i++) {
				sql.append((i > 0) ? " AND " : "");
				sql.append(queryColumns[i].name);
				sql.append("=");
				sql.append(REPLACE_CHAR);
			}
		}
		return sql.toString();
	}
}
