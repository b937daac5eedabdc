/*
 * Passes a Poster to the poster detail page in a bundle under the POSTER extra key; toBundle and
 * fromBundle use the same key.
 */
package com.lc.youhuoer.ui.component.holder;

import android.os.Bundle;

import com.lc.youhuoer.ObjectType;
import com.lc.youhuoer.content.service.street.Poster;
import com.garbera.common.intent.extra.ExtraKeyResolver;

/**
 * 打开海报详情的参数: 海报 (至少有 streetId).
 */
public class PosterHolder {
	public Poster poster;

	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putParcelable(ExtraKeyResolver.resolve(ObjectType.POSTER), poster);
		return bundle;
	}

	public static Poster fromBundle(Bundle bundle) {
		// A null bundle, or a bundle without the key, gives null instead of throwing.
		return bundle != null ? (Poster) bundle.getParcelable(ExtraKeyResolver.resolve(ObjectType.POSTER)) : null;
	}
}
