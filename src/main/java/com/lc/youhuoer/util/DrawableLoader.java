/*
 * Loads a drawable resource with the context's theme and sets its bounds to its intrinsic size;
 * setCompoundDrawables needs those bounds because it does not size drawables itself.
 */
package com.lc.youhuoer.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** 取得已设好边界的图标, 供 setCompoundDrawables 使用 */
public class DrawableLoader {

	public static Drawable load(Context context, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
		initBounds(drawable);
		return drawable;
	}

	public static void initBounds(Drawable drawable) {
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	}
}
