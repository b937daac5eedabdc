/*
 * Each test fills a Parcelable form, sends it through roundTrip and checks the fields of the copy.
 * Together they cover set and unset fields, Chinese text, nested objects, lists and arrays, and
 * map entries that are dropped on the way.
 */
package com.lc.youhuoer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.lc.youhuoer.content.service.account.Account;
import com.lc.youhuoer.content.service.common.Mark;
import com.lc.youhuoer.content.service.dictionary.Area;
import com.lc.youhuoer.content.service.dictionary.Industry;
import com.lc.youhuoer.content.service.dictionary.JobPosition;
import com.lc.youhuoer.content.service.job.JobForm;
import com.lc.youhuoer.content.service.job.JobSelf;
import com.lc.youhuoer.content.service.seeker.SeekerForm;
import com.lc.youhuoer.content.service.street.StreetForm;

import java.util.ArrayList;

/**
 * The forms that pages hand each other read back what writeNullableValue wrote: text, numbers, nested objects,
 * arrays and lists, and nulls in between.
 */
@RunWith(RobolectricTestRunner.class)
public class ParcelUtilTest {

	/**
	 * Writes the value, rewinds and reads a copy with the creator. The assertion fails unless the
	 * reader consumes exactly the bytes the writer wrote, which is how a writer and reader out of
	 * step show up.
	 */
	private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		value.writeToParcel(parcel, 0);
		// Writing leaves the position at the end, and reading from there would find nothing.
		parcel.setDataPosition(0);
		T copy = creator.createFromParcel(parcel);
		assertEquals("all read", parcel.dataSize(), parcel.dataPosition());
		parcel.recycle();
		return copy;
	}

	@Test
	public void aStreetFormReadsBackWithNestedObjectsListsAndArrays() {
		StreetForm form = new StreetForm();
		form.streetName = "老王面馆";
		form.streetArea = new Mark(2, "徐汇区");
		form.area = new Area(11, "徐汇区", 3, Area.COUNTRY, 2);
		form.posterUrl = new ImageUrl("p.jpg", false);
		form.albums = new ArrayList<ImageUrl>();
		form.albums.add(new ImageUrl("a1.jpg", false));
		form.albums.add(new ImageUrl("/sd/a2.jpg", true));
		form.industry = new Industry(1, 0, "餐饮", 1);
		JobSelf job = new JobSelf();
		job.jobId = "j1";
		job.jobPositionName = "服务员";
		form.setJobs(new JobSelf[] { job });

		StreetForm copy = roundTrip(form, StreetForm.CREATOR);

		// streetId was never set, so the copy must read a null back.
		assertNull(copy.streetId);
		assertEquals("老王面馆", copy.streetName);
		assertEquals("徐汇区", copy.streetArea.getText());
		assertEquals(3, copy.area.parentId);
		assertEquals("p.jpg", copy.posterUrl.path);
		assertEquals(2, copy.albums.size());
		// Only the second album was built as local, so the flag must come back for each element.
		assertEquals(true, copy.albums.get(1).local);
		assertEquals("餐饮", copy.industry.name);
		assertEquals("服务员", copy.getJobs()[0].jobPositionName);
	}

	@Test
	public void aMarkWithoutValuesAndAnAccountReadBack() {
		Mark empty = roundTrip(new Mark(3), Mark.CREATOR);
		assertNull(empty.getText());
		// The copy of a Mark made without text still accepts entries, and getText reads the one
		// under value.
		empty.put("value", "餐饮");
		assertEquals("餐饮", empty.getText());

		Account account = new Account();
		account.id = "u1";
		account.type = Account.TYPE_SEEKER;
		Account copy = roundTrip(account, Account.CREATOR);
		assertEquals("u1", copy.id);
		assertNull(copy.mobile);
		assertEquals(Account.TYPE_SEEKER, copy.type);
	}

	@Test
	public void mapEntriesWithoutKeyOrValueAreLeftOutAndTheOthersReadBack() {
		Mark live = new Mark(2, "包住");
		live.put("note", null);
		JobForm form = new JobForm();
		form.setBenefit(new Mark[] { new Mark(1, "包吃"), new Mark(3, null), live });

		JobForm copy = roundTrip(form, JobForm.CREATOR);

		// Three marks go in. The one with null text has no key and is expected to be gone, leaving
		// 2. The null note entry inside the third mark does not stop that mark reading back by its
		// text.
		assertEquals(2, copy.getBenefit().length);
		assertEquals("包住", copy.benefit.get("包住").getText());
	}

	@Test
	public void aSeekerFormReadsBackWithItsEditForm() {
		SeekerForm form = new SeekerForm();
		form.seekerId = "s1";
		form.gender = 1;
		form.isSeeking = true;
		form.setJobPositionList(new JobPosition[] { new JobPosition(101, "服务员"), new JobPosition(102, "厨师") });
		// prepareEdit comes before setRealname, and the copy is expected to carry the resulting
		// editForm.
		form.prepareEdit();
		form.setRealname("王小二");

		SeekerForm copy = roundTrip(form, SeekerForm.CREATOR);

		assertEquals("s1", copy.seekerId);
		assertEquals(Integer.valueOf(1), copy.gender);
		// age was never set on the form, so the copy must keep it null.
		assertNull(copy.age);
		assertEquals("厨师", copy.getJobPositionList()[1].name);
		assertEquals("王小二", copy.editForm.realname);
	}
}
