/*
 * Describes one table column by name, SQL type and primary-key and not-null flags, which
 * SchemaUtil reads to build statements.
 */
package com.lc.youhuoer.content.db.schema;

public class Property {

	public String name;
	public String type;
	public boolean isPrimary;
	public boolean isNotNull;

	public Property(String name, String type) {
		this(name, type, false);
	}

	/**
	 * This form always sets isPrimary to false.
	 */
	public Property(String name, String type, boolean isNotNull) {
		this(name, type, false, isNotNull);
	}

	public Property(String name, String type, boolean isPrimary,
			boolean isNotNull) {
		this.name = name;
		this.type = type;
		this.isPrimary = isPrimary;
		this.isNotNull = isNotNull;
	}
}
