package com.lc.youhuoer.content.image;

import android.text.TextUtils;

import com.garbera.framework.data.prefs.PreferenceStore;

/**
 * 图片的完整地址: 图片服务器 (设置 imageServer) 加对象名.
 * 海报在 p_p, 相册在 p_a 前缀下; "i-" 开头的是加水印前的原图.
 */
public class ImageUrlHelper {

	/** @param name 对象名 (已含前缀) */
	public static String toFullUrl(String name) {
		return TextUtils.isEmpty(name) ? "" : PreferenceStore.getString("imageServer") + name;
	}

	/** @param original 是否取加水印前的原图 */
	public static String toFullUrl(String posterName, boolean original) {
		return TextUtils.isEmpty(posterName) ? "" : toFullUrl((original ? "i-" : "") + PreferenceStore.getString("p_p") + posterName);
	}

	public static String getAlbumUrl(String albumName) {
		return TextUtils.isEmpty(albumName) ? "" : toFullUrl(PreferenceStore.getString("p_a") + albumName);
	}
}
