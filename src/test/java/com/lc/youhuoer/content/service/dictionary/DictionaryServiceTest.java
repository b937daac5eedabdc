/*
 * Checks how DictionaryService syncs dictionaries served by the StandIn rule: areas, position
 * groups and industries are fetched, kept locally and returned again on later calls. One test
 * edits the stored area rows directly to show that a later call returns the local rows, not a
 * fresh download. Another reads a position template, parses a top-level position, and looks up an
 * area by its Baidu id.
 */
package com.lc.youhuoer.content.service.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.garbera.common.api.ResponseParser;
import com.garbera.framework.data.prefs.PreferenceStore;
import com.lc.youhuoer.StandIn;
import com.lc.youhuoer.content.db.ConfigDao;
import com.lc.youhuoer.content.store.ModifyTimeStore;

@RunWith(RobolectricTestRunner.class)
public class DictionaryServiceTest {
	@Rule
	public StandIn standIn = new StandIn();

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void areasSyncIntoSqliteAndA304ReadsTheRowsBack() throws Exception {
		Area[] first = DictionaryService.getAreas(context, 3);
		assertEquals(3, first.length);
		// The first fetch stores a modify time for this argument, which later calls are compared
		// against.
		assertNotNull(ModifyTimeStore.getAreaModifyTime(context, 3));
		// the rows in SQLite are what a 304 answer returns
		Area renamed = new Area(first[0].id, "改过的名字", 3, first[0].areaType, first[0].sort);
		// Renaming only the first row while keeping its id, level, type and sort lets the next
		// call show whether the rows came from SQLite.
		new ConfigDao(context).refreshArea(3, new Area[] { renamed, first[1], first[2] });

		Area[] second = DictionaryService.getAreas(context, 3);

		assertEquals(3, second.length);
		assertEquals("改过的名字", second[0].name);
	}

	@Test
	public void positionGroupsAndIndustriesSyncAndComeBackFromTheCache() throws Exception {
		JobPositionGroup[] groups = DictionaryService.getPositionGroups(context, false, null);
		assertEquals("服务员", groups[0].positions[0].name);

		// The second call reads from the cache and receives groups[1]'s id; that group comes back
		// disabled while the counts match the network result.
		JobPositionGroup[] cached = DictionaryService.getPositionGroups(context, true, new int[] { groups[1].id });
		assertEquals(groups.length, cached.length);
		assertEquals(groups[0].positions.length, cached[0].positions.length);
		assertFalse(cached[1].isEnable());

		Industry[] industries = DictionaryService.getIndustries(context);
		// A second call must return as many industries as the first.
		assertEquals(industries.length, DictionaryService.getIndustries(context).length);
	}

	@Test
	public void positionTemplateAndAreaByBaiduId() throws Exception {
		JobPositionDetail template = DictionaryService.getPositionDetail(102);
		assertEquals("厨师", template.name);
		assertEquals(Integer.valueOf(4), template.salaryType);

		JobPositionDetailResponse group = new JobPositionDetailResponse(); // a top-level position comes without ids
		// A body with only a name parses into a detail without parent ids, which formatResponse
		// reports as having no parent.
		ResponseParser.parse("{\"name\":\"餐饮服务\"}", group);
		assertFalse(group.formatResponse().hasParent());

		assertEquals(3, DictionaryService.fetchAreaByBaiduId("289").id.intValue());
		// Looking an area up by Baidu id also saves its id as text under areaId in
		// PreferenceStore.
		assertEquals("3", PreferenceStore.getString("areaId"));
	}
}
