/*
 * Caches dictionary data (areas, business areas, industries, job position groups) in the shared
 * CommSQLiteOpenHelper database. Each refresh method deletes the rows it owns and inserts the new
 * ones inside one transaction, so a failed insert or a null array rolls back to the previous rows.
 * Each getter reads rows ordered by the Sort column and returns an array, empty when nothing is
 * cached. The static bind helper is also used by AccountDao.
 */
package com.lc.youhuoer.content.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lc.youhuoer.content.db.schema.SchemaUtil;
import com.lc.youhuoer.content.db.schema.comm.AreaSchema;
import com.lc.youhuoer.content.db.schema.comm.BusinessAreaSchema;
import com.lc.youhuoer.content.db.schema.comm.CommSQLiteOpenHelper;
import com.lc.youhuoer.content.db.schema.comm.IndustrySchema;
import com.lc.youhuoer.content.db.schema.comm.JobPositionSchema;
import com.lc.youhuoer.content.service.dictionary.Area;
import com.lc.youhuoer.content.service.dictionary.BusinessArea;
import com.lc.youhuoer.content.service.dictionary.Industry;
import com.lc.youhuoer.content.service.dictionary.JobPosition;
import com.lc.youhuoer.content.service.dictionary.JobPositionGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 字典数据 (行政区, 商圈, 行业, 职位) 的本地缓存.
 */
public class ConfigDao {

	private final CommSQLiteOpenHelper helper;

	public ConfigDao(Context context) {
		helper = CommSQLiteOpenHelper.getInstance(context);
	}

	public Area[] getChildAreas(int parentId) {
		Cursor c = helper.getReadableDatabase().query(AreaSchema.TABLE, null, AreaSchema.ParentId.name + "=?",
				new String[] { String.valueOf(parentId) }, null, null, AreaSchema.Sort.name);
		try {
			// The array is sized from the row count and filled as moveToNext walks from before the
			// first row, so an empty result gives a zero-length array, never null.
			Area[] areas = new Area[c.getCount()];
			for (int i = 0; c.moveToNext(); i++) {
				// The parentId argument is used directly, since the query only returns rows with
				// that parent.
				areas[i] = new Area(c.getInt(c.getColumnIndex(AreaSchema.Id.name)), c.getString(c.getColumnIndex(AreaSchema.Name.name)),
						parentId, c.getInt(c.getColumnIndex(AreaSchema.Type.name)), c.getInt(c.getColumnIndex(AreaSchema.Sort.name)));
			}
			return areas;
		} finally {
			c.close();
		}
	}

	/** 替换父行政区的全部子行政区 */
	public void refreshArea(int parentId, Area[] areas) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Only this parent's children are deleted; areas under other parents stay.
			db.delete(AreaSchema.TABLE, AreaSchema.ParentId.name + "=?", new String[] { String.valueOf(parentId) });
			SQLiteStatement replace = db.compileStatement(SchemaUtil.buildReplace(AreaSchema.TABLE, AreaSchema.PROPERTIES));
			for (Area area : areas) {
				// Id, ParentId, Name, Type, Sort
				bind(replace, area.id, parentId, area.name, area.areaType, area.sort);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public BusinessArea[] getBusinessAreas(int areaId) {
		Cursor c = helper.getReadableDatabase().query(BusinessAreaSchema.TABLE, null, BusinessAreaSchema.AreaId.name + "=?",
				new String[] { String.valueOf(areaId) }, null, null, BusinessAreaSchema.Sort.name);
		try {
			BusinessArea[] areas = new BusinessArea[c.getCount()];
			for (int i = 0; c.moveToNext(); i++) {
				areas[i] = new BusinessArea(c.getInt(c.getColumnIndex(BusinessAreaSchema.Id.name)),
						c.getString(c.getColumnIndex(BusinessAreaSchema.Name.name)), c.getInt(c.getColumnIndex(BusinessAreaSchema.Sort.name)));
			}
			return areas;
		} finally {
			c.close();
		}
	}

	/** 替换行政区的全部商圈 */
	public void refreshBusinessArea(int areaId, BusinessArea[] areas) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(BusinessAreaSchema.TABLE, BusinessAreaSchema.AreaId.name + "=?", new String[] { String.valueOf(areaId) });
			SQLiteStatement replace = db.compileStatement(SchemaUtil.buildReplace(BusinessAreaSchema.TABLE, BusinessAreaSchema.PROPERTIES));
			for (BusinessArea area : areas) {
				// Id, AreaId, Name, Sort
				bind(replace, area.id, areaId, area.name, area.sort);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 替换全部行业 */
	public void refreshIndustry(Industry[] industries) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(IndustrySchema.TABLE, null, null);
			SQLiteStatement replace = db.compileStatement(SchemaUtil.buildReplace(IndustrySchema.TABLE, IndustrySchema.PROPERTIES));
			for (Industry industry : industries) {
				// Id, ParentId, Name, Sort
				bind(replace, industry.id, industry.parentId, industry.name, industry.sort);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * @param topLevelOnly 只取没有上级的行业
	 */
	public Industry[] getIndustryArray(boolean topLevelOnly) {
		Cursor c = helper.getReadableDatabase().query(IndustrySchema.TABLE, null,
				topLevelOnly ? IndustrySchema.ParentId.name + "<=0" : null, null, null, null, IndustrySchema.Sort.name);
		try {
			Industry[] industries = new Industry[c.getCount()];
			for (int i = 0; c.moveToNext(); i++) {
				industries[i] = new Industry(c.getInt(c.getColumnIndex(IndustrySchema.Id.name)), c.getInt(c.getColumnIndex(IndustrySchema.ParentId.name)),
						c.getString(c.getColumnIndex(IndustrySchema.Name.name)), c.getInt(c.getColumnIndex(IndustrySchema.Sort.name)));
			}
			return industries;
		} finally {
			c.close();
		}
	}

	/** 替换全部职位: 每组一行 (parentId 为 -1), 组内职位的 parentId 为组 ID */
	public void refreshPosition(JobPositionGroup[] groups) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(JobPositionSchema.TABLE, null, null);
			SQLiteStatement replace = db.compileStatement(SchemaUtil.buildReplace(JobPositionSchema.TABLE, JobPositionSchema.PROPERTIES));
			// Groups get Sort equal to their index in the array and positions their index within
			// their group, so Sort values repeat across groups and across the two kinds of row.
			for (int i = 0; i < groups.length; i++) {
				// Id, ParentId, Name, Sort
				bind(replace, groups[i].id, -1, groups[i].name, i);
				// A group with a null positions array gets only its own row.
				for (int j = 0; groups[i].positions != null && j < groups[i].positions.length; j++) {
					bind(replace, groups[i].positions[j].id, groups[i].id, groups[i].positions[j].name, j);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * @param last7DayIds 七天内用过的职位组, 置为不可用; 可为 null
	 */
	public JobPositionGroup[] getPositionGroup(int[] last7DayIds) {
		Cursor c = helper.getReadableDatabase().query(JobPositionSchema.TABLE, null, null, null, null, null,
				JobPositionSchema.Sort.name);
		try {
			List<JobPositionGroup> groups = new ArrayList<JobPositionGroup>();
			List<JobPosition> positions = new ArrayList<JobPosition>();
			while (c.moveToNext()) {
				int id = c.getInt(c.getColumnIndex(JobPositionSchema.Id.name));
				int parentId = c.getInt(c.getColumnIndex(JobPositionSchema.ParentId.name));
				String name = c.getString(c.getColumnIndex(JobPositionSchema.Name.name));
				// ParentId -1 marks a group row as refreshPosition writes it; every other row is a
				// position.
				if (parentId == -1) {
					JobPositionGroup group = new JobPositionGroup();
					group.id = id;
					group.name = name;
					if (last7DayIds != null) {
						// A linear scan per group; a duplicate id only disables the same group
						// again.
						for (int usedId : last7DayIds) {
							if (usedId == id) {
								group.setEnabled(false);
							}
						}
					}
					groups.add(group);
				} else {
					positions.add(new JobPosition(id, parentId, name));
				}
			}
			// Children are attached after all rows are read because a position can sort before its
			// group: the group at index 2 has Sort 2 but its first position has Sort 0. Splitting
			// by ParentId keeps each kind in its own Sort order, so groups come out 0, 1, 2 and
			// each group's positions 0, 1, even though ties between the two kinds are unordered.
			// Positions whose parent is not a group are dropped, and a group with none gets an
			// empty array.
			for (JobPositionGroup group : groups) {
				List<JobPosition> children = new ArrayList<JobPosition>();
				for (JobPosition position : positions) {
					if (position.parentId == group.id) {
						children.add(position);
					}
				}
				group.positions = children.toArray(new JobPosition[children.size()]);
			}
			return groups.toArray(new JobPositionGroup[groups.size()]);
		} finally {
			c.close();
		}
	}

	static void bind(SQLiteStatement statement, Object... values) {
		// Earlier bindings are cleared so a shorter value list does not leave values from the
		// previous row in later parameters.
		statement.clearBindings();
		for (int i = 0; i < values.length; i++) {
			if (values[i] == null) {
				statement.bindNull(i + 1);
			} else if (values[i] instanceof Integer || values[i] instanceof Boolean) {
				statement.bindLong(i + 1, values[i] instanceof Boolean ? ((Boolean) values[i] ? 1 : 0) : (Integer) values[i]);
			} else {
				statement.bindString(i + 1, values[i].toString());
			}
		}
		// Each call inserts one row, so callers bind and execute in one step per row.
		statement.executeInsert();
	}
}
