/*
 * Models an interview form that moves between Android components as a Parcelable. writeToParcel
 * writes its twelve fields in a fixed order, and the package-private Parcel constructor must read
 * them back in exactly that order. checkInterviewTime accepts a time only if it falls between now
 * and five days from now. copy makes a shallow duplicate that shares the Date and the nested
 * objects.
 */
package com.lc.youhuoer.content.service.interview;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.content.service.job.Job;
import com.lc.youhuoer.content.service.seeker.InterviewSeeker;
import com.lc.youhuoer.content.service.street.InterviewStreet;
import com.lc.youhuoer.content.service.street.StreetComment;
import com.lc.youhuoer.util.ParcelUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 面试单 初始：预先设定面试请求的内容信息。
 * <p>
 * 成功：面试已经被用人方确认。
 * <p>
 * 失败：面试被用人方拒绝。
 * <p>
 * 从面试单置为初始到提交申请之间，可以在界面进行修改
 */
public class InterviewForm implements Parcelable, ResponseMarker
{
	public String interviewId;
	public int status;
	public Date interviewTime;
	public String interviewAddress;
	public Double longitude;
	public Double latitude;
	public String interviewRequirement;// 面试要求
	public String rejectReason;// 失败原因
	public Job job;
	public InterviewSeeker seeker;
	public InterviewStreet street;
	public StreetComment comment;

	/**
	 * 检查面试时间是否有效
	 * <p>
	 * 验证结果为true时，说明时间设置成功
	 * <p>
	 * 面试时间必须大于当前时间，小于当前时间+5天
	 * 
	 * @return 验证结果 true表示验证通过
	 */
	public boolean checkInterviewTime()
	{
		// Stays false when no time is set, so a null interviewTime never passes.
		boolean result = false;

		if (this.interviewTime != null)
		{
			// 面试时间必须大于当前时间，小于当前时间+5天
			Calendar nowCal = Calendar.getInstance();
			Date now = nowCal.getTime();

			// Date.after is strict, so a time equal to the current instant is not treated as past
			// and goes on to the upper-bound check.
			if (now.after(this.interviewTime))
			{
				// 面试时间已经成为过去
				result = false;
			} else
			{
				// Calendar adds five calendar days and rolls over month and year ends; for
				// example, 29 January 10:00 becomes 3 February 10:00, and that is the latest
				// accepted time.
				nowCal.add(Calendar.DAY_OF_MONTH, 5);
				now = nowCal.getTime();

				// before is strict, so a time exactly five days ahead still passes, while one
				// millisecond later fails.
				if (now.before(this.interviewTime))
					result = false;
				else
					result = true;
			}
		}

		return result;
	}

	public InterviewForm()
	{
	}

	public InterviewForm(String interviewId)
	{
		this.interviewId = interviewId;
	}

	/**
	 * Must read in the same order writeToParcel writes, because a Parcel stores values by position
	 * only; adding or moving a field means changing both methods together.
	 */
	InterviewForm(Parcel source)
	{
		interviewId = ParcelUtil.readString(source);
		status = source.readInt();
		interviewTime = ParcelUtil.readDate(source);
		interviewAddress = ParcelUtil.readString(source);
		longitude = ParcelUtil.readDouble(source);
		latitude = ParcelUtil.readDouble(source);
		interviewRequirement = ParcelUtil.readString(source);
		rejectReason = ParcelUtil.readString(source);
		job = ParcelUtil.readParcelable(source, Job.CREATOR);
		seeker = ParcelUtil.readParcelable(source, InterviewSeeker.CREATOR);
		street = ParcelUtil.readParcelable(source, InterviewStreet.CREATOR);
		comment = ParcelUtil.readParcelable(source, StreetComment.CREATOR);
	}

	@Override
	public int describeContents()
	{
		// Zero declares no file descriptors among the written contents.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		ParcelUtil.writeString(dest, interviewId);
		dest.writeInt(status);
		ParcelUtil.writeDate(dest, interviewTime);
		ParcelUtil.writeString(dest, interviewAddress);
		ParcelUtil.writeDouble(dest, longitude);
		ParcelUtil.writeDouble(dest, latitude);
		ParcelUtil.writeString(dest, interviewRequirement);
		ParcelUtil.writeString(dest, rejectReason);
		ParcelUtil.writeParcelable(dest, job);
		ParcelUtil.writeParcelable(dest, seeker);
		ParcelUtil.writeParcelable(dest, street);
		ParcelUtil.writeParcelable(dest, comment);
	}

	/**
	 * Android looks up this static CREATOR by name when it unparcels an InterviewForm.
	 */
	public static final Creator<InterviewForm> CREATOR = new InterviewFormCreator();

	/**
	 * Only the field references are copied, so changing the shared Date in place (for example with
	 * setTime) or a nested Job changes the original too; assigning new values to the copy's fields
	 * does not.
	 */
	public InterviewForm copy()
	{
		InterviewForm result = new InterviewForm();
		result.interviewId = this.interviewId;
		result.status = this.status;
		result.interviewTime = this.interviewTime;
		result.interviewAddress = this.interviewAddress;
		result.longitude = this.longitude;
		result.latitude = this.latitude;
		result.interviewRequirement = this.interviewRequirement;
		result.rejectReason = this.rejectReason;
		result.job = this.job;
		result.seeker = this.seeker;
		result.street = this.street;
		result.comment = this.comment;

		return result;
	}
}
