/*
 * Parcelable record for one image: the path is either a local file or an uploaded object name, and
 * flags say whether it is local and still needs uploading. setLocalPath swaps in a local image and
 * marks it for upload. The parcel constructor and writeToParcel must keep the same field order:
 * path, title, type, needsUpload, local.
 */
package com.lc.youhuoer.util;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 一张图片: 本地文件路径, 或上传后的对象名.
 */
public class ImageUrl implements Parcelable {
	public String path;
	public String title;
	/** 0 海报, 1 相册, 2 营业执照 */
	public int type;
	public boolean needsUpload;
	/** path 是本地文件 */
	public boolean local;

	public ImageUrl() {
	}

	public ImageUrl(String path, boolean local) {
		this.path = path;
		this.local = local;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; each boolean travels as one
	 * byte, with 1 meaning true.
	 */
	ImageUrl(Parcel in) {
		path = ParcelUtil.readString(in);
		title = ParcelUtil.readString(in);
		type = in.readInt();
		needsUpload = in.readByte() == 1;
		local = in.readByte() == 1;
	}

	/** 换成本地的图片, 保存时要上传 */
	public void setLocalPath(String path) {
		this.path = path;
		this.local = true;
		this.needsUpload = true;
	}

	/**
	 * True for any non-null, non-empty path, whether local or uploaded.
	 */
	public boolean hasImage() {
		return !TextUtils.isEmpty(path);
	}

	public Bitmap getBitmap() {
		return BitmapUtils.decode(path);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtil.writeString(dest, path);
		ParcelUtil.writeString(dest, title);
		dest.writeInt(type);
		dest.writeByte(needsUpload ? (byte) 1 : 0);
		dest.writeByte(local ? (byte) 1 : 0);
	}

	/**
	 * Used by the Parcel machinery to rebuild instances through the parcel constructor.
	 */
	public static final Parcelable.Creator<ImageUrl> CREATOR = new Parcelable.Creator<ImageUrl>() {
		@Override
		public ImageUrl createFromParcel(Parcel source) {
			return new ImageUrl(source);
		}

		@Override
		public ImageUrl[] newArray(int size) {
			return new ImageUrl[size];
		}
	};
}
