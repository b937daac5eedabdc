package com.lc.youhuoer;

/** 条目状态, 用作 Intent/Bundle 的键. */
public enum ItemState {
	CHANGED, NEW, UPDATE, VIEWONLY
}
