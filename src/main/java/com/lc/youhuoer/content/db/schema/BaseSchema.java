/*
 * Empty base type extended by the table schema classes; it declares no members.
 */
package com.lc.youhuoer.content.db.schema;

public class BaseSchema {
}
