package com.lc.youhuoer;

/** 对象类型, 用作 Intent/Bundle 的键. */
public enum ObjectType {
	ACTION_INTENT, DATA, JOB, JOBS, MESSAGE, POSTER, SEEKER, STREET, STREETS, STREET_GROUP
}
