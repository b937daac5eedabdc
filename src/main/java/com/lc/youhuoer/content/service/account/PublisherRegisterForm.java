/*
 * Collects a publisher's sign-up data: the account, the first street and the job positions to
 * recruit for. It is carried between screens in Parcels, and AccountApi.postPublisher turns the
 * fields into request parameters. The Parcel constructor must read in exactly the order
 * writeToParcel writes. Job positions are kept in a list matched by id.
 */
package com.lc.youhuoer.content.service.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.common.Mark;
import com.lc.youhuoer.content.service.dictionary.Area;
import com.lc.youhuoer.content.service.dictionary.BusinessArea;
import com.lc.youhuoer.content.service.dictionary.JobPosition;
import com.lc.youhuoer.util.ParcelUtil;

import java.util.ArrayList;
import java.util.List;

/** 发布人注册表单: 账号, 第一个街道 (招聘地址) 与招聘的职位 */
public class PublisherRegisterForm implements Parcelable {
	public String contactMobile;
	public String validateCode;
	/** 海报: 先为本地路径, 上传后为对象名 */
	public String posterUrl;
	public String streetName;
	public Mark streetArea;
	public Area area;
	public BusinessArea businessArea;
	public String address;
	/**
	 * The coordinates are primitives, parcelled without a presence flag, and are 0.0 until set.
	 */
	public double longitude;
	public double latitude;
	public Mark industry;
	public String contact;
	public String contactTel;
	/**
	 * The list is created along with the form, so the Parcel constructor appends into it directly
	 * and it is never null.
	 */
	private ArrayList<JobPosition> jobPositions = new ArrayList<JobPosition>();

	public PublisherRegisterForm() {
	}

	PublisherRegisterForm(Parcel in) {
		contactMobile = ParcelUtil.readString(in);
		validateCode = ParcelUtil.readString(in);
		posterUrl = ParcelUtil.readString(in);
		streetName = ParcelUtil.readString(in);
		streetArea = ParcelUtil.readParcelable(in, Mark.CREATOR);
		area = ParcelUtil.readParcelable(in, Area.CREATOR);
		businessArea = ParcelUtil.readParcelable(in, BusinessArea.CREATOR);
		address = ParcelUtil.readString(in);
		longitude = in.readDouble();
		latitude = in.readDouble();
		industry = ParcelUtil.readParcelable(in, Mark.CREATOR);
		contact = ParcelUtil.readString(in);
		contactTel = ParcelUtil.readString(in);
		// The positions are read as a count followed by that many flagged elements, each built
		// with JobPosition.CREATOR.
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			jobPositions.add(ParcelUtil.readParcelable(in, JobPosition.CREATOR));
		}
	}

	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

	public String getPosterUrl() {
		return posterUrl;
	}

	public boolean hasPubJobPosition() {
		return !jobPositions.isEmpty();
	}

	/**
	 * This returns the form's own list, so changes made through it change the form and what is
	 * parcelled.
	 */
	public List<JobPosition> getJobPositions() {
		return jobPositions;
	}

	public boolean containsJobPosition(JobPosition jobPosition) {
		return indexOf(jobPosition) >= 0;
	}

	/**
	 * No duplicate check is made here. If an id is added twice, it takes two removals to clear it,
	 * because removePubJobPosition deletes only the first match.
	 */
	public void addPubJobPosition(JobPosition jobPosition) {
		jobPositions.add(jobPosition);
	}

	public void removePubJobPosition(JobPosition jobPosition) {
		int index = indexOf(jobPosition);
		if (index >= 0) {
			jobPositions.remove(index);
		}
	}

	/**
	 * Positions match by id, not by equals, so a different JobPosition object with the same id
	 * counts as contained and can be removed.
	 */
	private int indexOf(JobPosition jobPosition) {
		for (int i = 0; i < jobPositions.size(); i++) {
			if (jobPositions.get(i).id == jobPosition.id) {
				return i;
			}
		}
		return -1;
	}

	/** 职位ID, 以逗号分隔 */
	public String getJobPositionIds() {
		// This string is what postPublisher sends as jobPositionIds.
		return JobPosition.join(jobPositions, true, ",");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtil.writeNullableValue(dest, contactMobile);
		ParcelUtil.writeNullableValue(dest, validateCode);
		ParcelUtil.writeNullableValue(dest, posterUrl);
		ParcelUtil.writeNullableValue(dest, streetName);
		ParcelUtil.writeNullableValue(dest, streetArea);
		ParcelUtil.writeNullableValue(dest, area);
		ParcelUtil.writeNullableValue(dest, businessArea);
		ParcelUtil.writeNullableValue(dest, address);
		dest.writeDouble(longitude);
		dest.writeDouble(latitude);
		ParcelUtil.writeNullableValue(dest, industry);
		ParcelUtil.writeNullableValue(dest, contact);
		ParcelUtil.writeNullableValue(dest, contactTel);
		ParcelUtil.writeNullableValue(dest, jobPositions);
	}

	public static final Parcelable.Creator<PublisherRegisterForm> CREATOR = new Parcelable.Creator<PublisherRegisterForm>() {
		@Override
		public PublisherRegisterForm createFromParcel(Parcel source) {
			return new PublisherRegisterForm(source);
		}

		@Override
		public PublisherRegisterForm[] newArray(int size) {
			return new PublisherRegisterForm[size];
		}
	};
}
