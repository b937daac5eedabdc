/*
 * Extends Response with a page number and a flag for the last page, adding both to the Parcel
 * after the base fields.
 */
package com.lc.youhuoer.content.service;

import android.os.Parcel;
import android.os.Parcelable;

public class PageResponse extends Response {
	
	public int page;
	
	public boolean last;
	
	public void fill(PageResponse response) {
		super.fill(response);
		this.page = response.page;
		this.last = response.last;
		
	}
	
	public PageResponse() {
		super();
	}
	
	public PageResponse(Parcel in) {
		super(in);
		this.page = in.readInt();
		// Fields are read in the order writeToParcel writes them; last travels as an int, 1 for
		// true and 0 for false.
		this.last = in.readInt() == 1;
		
	}

	public static final Parcelable.Creator<PageResponse> CREATOR = new PageResponseCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(this.page);
		dest.writeInt(this.last ? 1 : 0);
	}
}
