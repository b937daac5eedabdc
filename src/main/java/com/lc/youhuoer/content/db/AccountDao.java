/*
 * Caches the signed-in account and seeker profiles in the shared CommSQLiteOpenHelper database.
 * Inserts go through ConfigDao.bind, which binds values by position and runs the statement, so
 * every value list must follow the order of its schema's PROPERTIES. Profile fields that may be
 * absent are stored as SQL NULL and read back as null, and the job position list is stored as a
 * JSON array of id and name pairs.
 */
package com.lc.youhuoer.content.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lc.youhuoer.content.db.schema.SchemaUtil;
import com.lc.youhuoer.content.db.schema.comm.AccountSchema;
import com.lc.youhuoer.content.db.schema.comm.CommSQLiteOpenHelper;
import com.lc.youhuoer.content.db.schema.comm.SeekerSchema;
import com.lc.youhuoer.content.service.account.Account;
import com.lc.youhuoer.content.service.dictionary.JobPosition;
import com.lc.youhuoer.content.service.seeker.SeekerForm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录账号 (USERS) 与其求职者资料 (APPLICANTS) 的本地缓存.
 */
public class AccountDao {

	private final CommSQLiteOpenHelper helper;

	public AccountDao(Context context) {
		helper = CommSQLiteOpenHelper.getInstance(context);
	}

	/** 保存登录的账号, 替换之前的账号 */
	public void saveAccount(Account account) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Clearing the table in the same transaction keeps at most one account row; if the
			// insert throws, the delete is rolled back too.
			db.delete(AccountSchema.TABLE, null, null);
			ConfigDao.bind(db.compileStatement(SchemaUtil.buildReplace(AccountSchema.TABLE, AccountSchema.PROPERTIES)),
					account.id, account.mobile, account.type, account.token);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** @return 登录的账号, 没有时为 null */
	public Account getAccount() {
		Cursor c = helper.getReadableDatabase().query(AccountSchema.TABLE, null, null, null, null, null, null);
		try {
			// Only the first row is read; saveAccount leaves at most one.
			if (!c.moveToFirst()) {
				return null;
			}
			Account account = new Account();
			account.id = c.getString(c.getColumnIndex(AccountSchema.UUID.name));
			account.mobile = c.getString(c.getColumnIndex(AccountSchema.Mobile.name));
			account.type = c.getInt(c.getColumnIndex(AccountSchema.Type.name));
			account.token = c.getString(c.getColumnIndex(AccountSchema.Token.name));
			return account;
		} finally {
			c.close();
		}
	}

	public void deleteAccount() {
		helper.getWritableDatabase().delete(AccountSchema.TABLE, null, null);
	}

	public SeekerForm getSeeker(String userId) {
		Cursor c = helper.getReadableDatabase().query(SeekerSchema.TABLE, null, SeekerSchema.UserId.name + "=?",
				new String[] { userId }, null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			SeekerForm seeker = new SeekerForm();
			seeker.seekerId = c.getString(c.getColumnIndex(SeekerSchema.SeekerId.name));
			seeker.requirement = c.getString(c.getColumnIndex(SeekerSchema.Requirement.name));
			seeker.realname = c.getString(c.getColumnIndex(SeekerSchema.RealName.name));
			seeker.setAvatarName(c.getString(c.getColumnIndex(SeekerSchema.AvatarUrl.name)));
			seeker.setJobPositionList(readPositions(c.getString(c.getColumnIndex(SeekerSchema.JobPositionList.name))));
			// Nullable columns go through getInteger so a missing value stays null instead of
			// becoming 0.
			seeker.gender = getInteger(c, SeekerSchema.Gender.name);
			seeker.birthYear = getInteger(c, SeekerSchema.BirthYear.name);
			seeker.age = getInteger(c, SeekerSchema.Age.name);
			Integer seeking = getInteger(c, SeekerSchema.IsSeeking.name);
			// Stored as 1 or 0 by ConfigDao.bind; NULL stays null rather than false.
			seeker.isSeeking = seeking != null ? seeking == 1 : null;
			seeker.workType = getInteger(c, SeekerSchema.WorkType.name);
			seeker.experience = getInteger(c, SeekerSchema.Experience.name);
			seeker.education = getInteger(c, SeekerSchema.Education.name);
			// Read with getInt, so these two are never null on the way out.
			seeker.inviteCount = c.getInt(c.getColumnIndex(SeekerSchema.InviteCount.name));
			seeker.invited = c.getInt(c.getColumnIndex(SeekerSchema.Invited.name)) == 1;
			return seeker;
		} finally {
			c.close();
		}
	}

	public void refreshSeeker(String userId, SeekerForm seeker) {
		// Not wrapped in a transaction: it is a single statement built from
		// SeekerSchema.PROPERTIES, with the boolean fields bound as 1 or 0.
		SQLiteDatabase db = helper.getWritableDatabase();
		// PROPERTIES: seeker_id, user_id, requirement, real_name, avatar_url, job_position, gender, birth_year, age,
		// seeking, work_type, experience, education, invite_count, invited
		ConfigDao.bind(db.compileStatement(SchemaUtil.buildReplace(SeekerSchema.TABLE, SeekerSchema.PROPERTIES)),
				seeker.seekerId, userId, seeker.requirement, seeker.realname, seeker.getAvatarName(),
				writePositions(seeker.getJobPositionList()), seeker.gender, seeker.birthYear, seeker.age, seeker.isSeeking,
				seeker.workType, seeker.experience, seeker.education, seeker.inviteCount, seeker.invited);
	}

	private static Integer getInteger(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		// isNull is checked first because getInt cannot return null.
		return c.isNull(index) ? null : c.getInt(index);
	}

	private static String writePositions(JobPosition[] positions) {
		// A null list is stored as NULL and read back as null, while an empty array becomes "[]"
		// and reads back as an empty array.
		if (positions == null) {
			return null;
		}
		JSONArray array = new JSONArray();
		try {
			for (JobPosition position : positions) {
				array.put(new JSONObject().put("id", position.id).put("name", position.name));
			}
		} catch (JSONException e) {
			// JSONException becomes an unchecked exception, so refreshSeeker fails before anything
			// is written.
			throw new IllegalStateException(e);
		}
		return array.toString();
	}

	private static JobPosition[] readPositions(String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONArray array = new JSONArray(json);
			JobPosition[] positions = new JobPosition[array.length()];
			for (int i = 0; i < positions.length; i++) {
				JSONObject o = array.getJSONObject(i);
				positions[i] = new JobPosition(o.getInt("id"), o.getString("name"));
			}
			return positions;
		} catch (JSONException e) {
			// Unparseable JSON, or an entry without id or name, yields null, the same as no stored
			// list.
			return null;
		}
	}
}
