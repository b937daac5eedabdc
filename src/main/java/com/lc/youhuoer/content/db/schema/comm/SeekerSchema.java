/*
 * Defines the APPLICANTS table, keyed by the text column seeker_id, with fifteen columns, and
 * creates it from the property list. When upgrading from the first database version it drops and
 * recreates the table, discarding stored rows.
 */
package com.lc.youhuoer.content.db.schema.comm;

import android.database.sqlite.SQLiteDatabase;

import com.lc.youhuoer.content.db.schema.BaseSchema;
import com.lc.youhuoer.content.db.schema.ITableSchema;
import com.lc.youhuoer.content.db.schema.Property;
import com.lc.youhuoer.content.db.schema.SchemaUtil;

/**
 * 求职者列表
 */
public class SeekerSchema extends BaseSchema implements ITableSchema,DBVersion{

    public static final String TABLE = "APPLICANTS";

    /**
     * Built with the four-argument constructor, so it is both primary and flagged not-null.
     * Because it is the sole primary column, SchemaUtil writes only an inline PRIMARY KEY for it.
     */
    public static final Property SeekerId = new Property("seeker_id", "TEXT", true, true);
    /* 登陆用户ID */
    public static final Property UserId = new Property("user_id", "TEXT");
    /* 求职要求 */
    public static final Property Requirement = new Property("requirement", "TEXT");
    /* 应聘人姓名 */
    public static final Property RealName = new Property("real_name", "TEXT");
    /* 头像 */
    public static final Property AvatarUrl = new Property("avatar_url", "TEXT");
    /* 求职岗位 */
    public static final Property JobPositionList = new Property("job_position", "TEXT");
    /* 性别 */
    public static final Property Gender = new Property("gender", "INTEGER");
    /* 出生年份 */
    public static final Property BirthYear = new Property("birth_year", "INTEGER");
    /* 求职状态 */
    public static final Property IsSeeking = new Property("seeking", "INTEGER");
    /* 可接受岗位类型 */
    public static final Property WorkType = new Property("work_type", "INTEGER");
    /* 工作经验 */
    public static final Property Experience = new Property("experience", "INTEGER");
    /* 学历 */
    public static final Property Education = new Property("education", "INTEGER");
    /* 年龄 */
    public static final Property Age = new Property("age", "INTEGER");
    /* 被邀请数 */
    public static final Property InviteCount = new Property("invite_count", "INTEGER");
    /* 是否已邀请 */
    public static final Property Invited = new Property("invited", "INTEGER");

    /**
     * Age comes right after BirthYear here, unlike in the field order. This array order fixes the
     * CREATE column order and the order in which values bind to placeholders from buildInsert,
     * buildReplace or buildUpdate.
     */
    public static final Property[] PROPERTIES = { SeekerId, UserId, Requirement, RealName, AvatarUrl,
                                                  JobPositionList,Gender,BirthYear,Age,IsSeeking,WorkType,
                                                  Experience,Education,InviteCount,Invited };

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SchemaUtil.buildCreate(TABLE, PROPERTIES));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the first version has a case; any other old version leaves APPLICANTS unchanged.
        switch(oldVersion){
		case DATABASE_VERSION_INIT:
			//从第一版本升级上来，历史数据丢失
			db.execSQL("DROP TABLE " + TABLE);
			onCreate(db);
			break;
		}
    }

}
