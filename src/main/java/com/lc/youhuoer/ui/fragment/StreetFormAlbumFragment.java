/*
 * Edits a street album of one poster slot plus several photo slots shown in a grid. onCreate
 * builds the slot list from the fragment arguments, and onViewCreated gives that same list to an
 * AlbumAdapter. onActivityResult writes a picked local photo into the slot at the adapter's
 * selectedIndex. The adapter treats position 0 as the poster and the rest as album photos, both
 * when counting filled slots for the header subtitle and when choosing labels, colours and image
 * URLs for each cell.
 */
package com.lc.youhuoer.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.youhuoer.R;
import com.lc.youhuoer.component.photo.PhotoSelectorActivity;
import com.lc.youhuoer.ObjectType;
import com.lc.youhuoer.content.image.ImageUrlHelper;
import com.lc.youhuoer.ui.adapter.ImageLoadingAdapter;
import com.lc.youhuoer.util.ImageUrl;
import com.garbera.common.intent.extra.ExtraKeyResolver;

import java.util.ArrayList;
import java.util.List;

public class StreetFormAlbumFragment extends HeaderBarFragment {

    private GridView albumGrid;
    private ArrayList<ImageUrl> photos;
    AlbumAdapter adapter;
    private ImageUrl posterPhoto;

    /**
     * Minimum number of album slots after the poster; onCreate pads the list with empty ImageUrl
     * entries up to this count.
     */
    public static final int MAX_PHOTO_COUNT = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<ImageUrl> albumPhotos = null;
        if (getArguments() != null) {
            // Both extras are optional, so missing arguments leave the album empty and the poster
            // slot blank.
            albumPhotos = getArguments().getParcelableArrayList(ExtraKeyResolver.resolve(ObjectType.DATA));
            posterPhoto = getArguments().getParcelable(ExtraKeyResolver.resolve(ObjectType.POSTER));
        }
        if (photos == null) {
            photos = new ArrayList<ImageUrl>();
        }
        // slot 0 is the poster, the album photos follow, then empty slots
        if (posterPhoto != null) {
            photos.add(posterPhoto);
        } else {
            photos.add(new ImageUrl());
        }
        // idx keeps its value after the copy loop, so padding starts where the album photos end.
        // With 2 album photos the list becomes the poster, 2 photos and 3 empty slots, 6 entries
        // in all; with 5 or more, no empty slot is added.
        int idx = 0;
        if (albumPhotos != null && !albumPhotos.isEmpty()) {
            for (idx = 0; idx < albumPhotos.size(); idx++) {
                photos.add(albumPhotos.get(idx));
            }
        }
        for (; idx < MAX_PHOTO_COUNT; idx++) {
            photos.add(new ImageUrl());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.street_form_album_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHeaderTitle(R.string.street_album);

        setRightButton(R.string.action_finish, new FinishClickListener(this));
        // An existing adapter is kept when the view is recreated, so its selectedIndex survives;
        // setItems then points it at the same photos list.
        if (adapter == null) {
            adapter = new AlbumAdapter();
        }
        adapter.setItems(photos);
        albumGrid = (GridView) view.findViewById(R.id.albumGrid);
        albumGrid.setOnItemClickListener(new AlbumItemClickListener(this));
        albumGrid.setAdapter(adapter);
        setHeaderSubtitle(getString(R.string.format_street_total_select_album, adapter.getPhotoCount()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1003 is handled, and only the first selected path is used. That path
        // is written into the slot the adapter has marked as selected.
        if (requestCode == 1003) {
            final List<String> photos = PhotoSelectorActivity.getSelectedPhotos(data);
            if (photos != null && !photos.isEmpty()) {
                adapter.setUploadedPath(photos.get(0));
                setHeaderSubtitle(getString(R.string.format_street_total_select_album, adapter.getPhotoCount()));
            }
        }
    }

    public class AlbumAdapter extends ImageLoadingAdapter<ImageUrl> {

        /**
         * Slot that a picked photo goes into; -1 means none, and setUploadedPath ignores results
         * until this is set.
         */
        public int selectedIndex = -1;

        /**
         * Colours are read from the outer fragment's resources when the adapter is built, which
         * happens in onViewCreated.
         */
        private int posterColor = StreetFormAlbumFragment.this.getResources().getColor(R.color.orange);
        private int placeholderColor = StreetFormAlbumFragment.this.getResources().getColor(R.color.transparent_half);

        public AlbumAdapter() {
            super(StreetFormAlbumFragment.this.getActivity(), StreetFormAlbumFragment.this.getImageLoader());
        }

        public void setUploadedPath(String fileId) {
            // Marks the selected slot as local and stores the path. notifyDataSetChanged then has
            // bind redraw that cell and read its local flag.
            if (selectedIndex > -1) {
                ((ImageUrl) getItem(selectedIndex)).local = true;
                ((ImageUrl) getItem(selectedIndex)).setLocalPath(fileId);
                notifyDataSetChanged();
            }
        }

        /**
         * For a poster plus two album photos, getAlbumPhotos returns 2 and the poster adds 1,
         * giving 3.
         */
        public int getPhotoCount() {
            int photoCount = getAlbumPhotos().size();
            photoCount += getPoster() != null ? 1 : 0;
            return photoCount;
        }

        public ImageUrl getPoster() {
            ImageUrl poster = (ImageUrl) getItem(0);
            return poster.hasImage() ? poster : null;
        }

        public ArrayList<ImageUrl> getAlbumPhotos() {
            ArrayList<ImageUrl> albumPhotos = new ArrayList<ImageUrl>();
            // Starts at 1 to skip the poster slot and drops blank slots, so the result holds only
            // album photos, in grid order.
            for (int i = 1; i < getCount(); i++) {
                if (((ImageUrl) getItem(i)).hasImage()) {
                    albumPhotos.add((ImageUrl) getItem(i));
                }
            }
            return albumPhotos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlbumItemHolder holder;
            // Reuses a recycled cell and its tagged holder, so child views are looked up only once
            // for each inflated cell.
            if (convertView == null) {
                convertView = StreetFormAlbumFragment.this.getActivity().getLayoutInflater().inflate(
                        R.layout.item_album_image, parent, false);
                holder = new AlbumItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (AlbumItemHolder) convertView.getTag();
            }
            holder.bind((ImageUrl) getItem(position), position);
            return convertView;
        }

        @Override
        protected int getPlaceholderResId(ImageUrl imageUrl) {
            return R.drawable.default_logo_fill_grey;
        }

        private class AlbumItemHolder {
            private ImageView photoView;
            private TextView actionView;
            private View defaultPhotoView;

            public AlbumItemHolder(View view) {
                photoView = (ImageView) view.findViewById(R.id.photo);
                actionView = (TextView) view.findViewById(R.id.action);
                defaultPhotoView = view.findViewById(R.id.defaultPhoto);

            }

            public void bind(ImageUrl image, int position) {
                // Position 0 gets posterColor and poster-specific labels; every other position
                // uses placeholderColor.
                if (position == 0) {
                    actionView.setBackgroundColor(posterColor);
                } else {
                    actionView.setBackgroundColor(placeholderColor);
                }
                // An empty path marks an unfilled slot: the default photo view is shown and the
                // label asks for an upload.
                if (TextUtils.isEmpty(image.path)) {
                    if (position == 0) {
                        actionView.setText(R.string.action_pending_upload_poster);
                    } else {
                        actionView.setText(R.string.action_pending_upload);
                    }
                    defaultPhotoView.setVisibility(View.VISIBLE);
                } else {
                    defaultPhotoView.setVisibility(View.GONE);
                    // Local picks are drawn from their bitmap. Remote images load through display,
                    // the poster from its full URL and album photos from their album URL.
                    if (image.local) {
                        photoView.setImageBitmap(image.getBitmap());
                    } else {
                        display(image, position == 0 ?
                                ImageUrlHelper.toFullUrl(image.path, false) : ImageUrlHelper.getAlbumUrl(image.path), photoView);
                    }
                    if (position == 0) {
                        actionView.setText(R.string.action_change_poster);
                    } else {
                        actionView.setText(R.string.action_change_album);
                    }
                }
            }
        }
    }

}
