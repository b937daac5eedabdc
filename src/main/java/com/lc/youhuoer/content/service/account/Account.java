/*
 * Holds a login account and carries it through Parcels. The Parcel constructor reads the fields in
 * the same order writeToParcel writes them: id, mobile, type, token. The three strings go through
 * ParcelUtil's nullable helpers, while type is a plain int.
 */
package com.lc.youhuoer.content.service.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.util.ParcelUtil;

/**
 * 登录账号 (USERS 表): 用户ID, 登录号码, 账号类型, Token.
 */
public class Account implements Parcelable, ResponseMarker {

	/**
	 * The account type values compared against type, for example in application startup, to choose
	 * between a publisher and a seeker profile.
	 */
	public static final int TYPE_PUBLISHER = 1;
	public static final int TYPE_SEEKER = 2;

	public String id;
	public String mobile;
	public int type;
	public String token;

	public Account() {
	}

	protected Account(Parcel source) {
		id = ParcelUtil.readString(source);
		mobile = ParcelUtil.readString(source);
		type = source.readInt();
		token = ParcelUtil.readString(source);
	}

	public int getAccountType() {
		return type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtil.writeNullableValue(dest, id);
		ParcelUtil.writeNullableValue(dest, mobile);
		dest.writeInt(type);
		ParcelUtil.writeNullableValue(dest, token);
	}

	public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
		@Override
		public Account createFromParcel(Parcel source) {
			return new Account(source);
		}

		@Override
		public Account[] newArray(int size) {
			return new Account[size];
		}
	};
}
