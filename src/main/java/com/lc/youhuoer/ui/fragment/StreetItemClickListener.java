/*
 * Opens the poster detail screen when a street row is tapped: the row's street id goes into a new
 * poster in a holder, which is bundled, marked new and passed to the detail activity.
 */
package com.lc.youhuoer.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lc.youhuoer.ItemState;
import com.lc.youhuoer.content.service.street.Poster;
import com.lc.youhuoer.content.service.street.PosterSeekingStreet;
import com.lc.youhuoer.ui.activity.PosterDetailActivity;
import com.lc.youhuoer.ui.component.holder.PosterHolder;
import com.garbera.common.intent.extra.ExtraKeyResolver;

class StreetItemClickListener implements AdapterView.OnItemClickListener {
    StreetItemClickListener(PosterSeekingStreetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PosterHolder holder = new PosterHolder();

        Poster poster = new Poster();
        // Only streetId is set; the adapter's items must be PosterSeekingStreet or this cast
        // throws.
        poster.streetId = ((PosterSeekingStreet)fragment.adapter.getItem(position)).streetId;
        holder.poster = poster;

        Bundle extra = holder.toBundle();
        extra.putBoolean(ExtraKeyResolver.resolve(ItemState.NEW), true);
        // CLEAR_TOP reuses an existing detail activity in the task, dropping activities above it.
        PosterDetailActivity.start(fragment.getActivity(), Intent.FLAG_ACTIVITY_CLEAR_TOP, extra);
    }

    final PosterSeekingStreetFragment fragment;
}
