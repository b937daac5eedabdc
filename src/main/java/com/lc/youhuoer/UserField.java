package com.lc.youhuoer;

/** 用户字段, 用作 Intent/Bundle 的键. */
public enum UserField {
	DEEP, FLAG, MOBILE, PASSWORD, TYPE
}
