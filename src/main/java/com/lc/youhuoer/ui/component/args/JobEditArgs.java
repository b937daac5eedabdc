/*
 * Parcelable arguments for the job form page. It wraps one JobSelf, which is written and read
 * through ParcelUtil with JobSelf.CREATOR, and it is stored in a bundle under the ACTION_INTENT
 * extra key.
 */
package com.lc.youhuoer.ui.component.args;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.ObjectType;
import com.lc.youhuoer.content.service.job.JobSelf;
import com.lc.youhuoer.util.ParcelUtil;
import com.garbera.common.intent.extra.ExtraKeyResolver;

/**
 * 职位表单页的参数: 要编辑的职位 (有 jobId), 或要发布的新职位 (只有职位类别).
 */
public class JobEditArgs implements Parcelable {
	public JobSelf job;

	public JobEditArgs() {
	}

	JobEditArgs(Parcel in) {
		// Must match writeToParcel, which writes the job as its only field.
		job = ParcelUtil.readParcelable(in, JobSelf.CREATOR);
	}

	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		// Same key as FormParams and StreetFormParams; the job form page reads this type from it.
		bundle.putParcelable(ExtraKeyResolver.resolve(ObjectType.ACTION_INTENT), this);
		return bundle;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtil.writeParcelable(dest, job);
	}

	public static final Parcelable.Creator<JobEditArgs> CREATOR = new Parcelable.Creator<JobEditArgs>() {
		@Override
		public JobEditArgs createFromParcel(Parcel source) {
			return new JobEditArgs(source);
		}

		@Override
		public JobEditArgs[] newArray(int size) {
			return new JobEditArgs[size];
		}
	};
}
