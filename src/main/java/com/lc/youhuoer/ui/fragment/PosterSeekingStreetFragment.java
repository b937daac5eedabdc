/*
 * Shows the list of streets tied to one street id passed in the fragment arguments. onCreate reads
 * that id and closes the page if it is missing. onActivityCreated attaches a reused adapter and
 * starts task 0 only while the adapter is empty. Task 0 shows a loading view, fetches the streets
 * through StreetPosterService in requestData, then fills the adapter or closes the page. Failures
 * and empty results both close the page instead of showing an empty list.
 */
package com.lc.youhuoer.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.youhuoer.ObjectType;
import com.lc.youhuoer.R;
import com.lc.youhuoer.component.adapter.BaseListAdapter;
import com.lc.youhuoer.content.service.street.PosterSeekingStreet;
import com.lc.youhuoer.content.service.street.StreetPosterService;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.intent.extra.ExtraKeyResolver;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.task.model.TaskResult;

public class PosterSeekingStreetFragment extends HeaderBarFragment {

    /**
     * Created once and kept across view recreation, so a rebuilt view gets the rows already loaded
     * instead of issuing a new request.
     */
    PosterSeekingStreetAdapter adapter;

    private String street;

    private ListView listView;

    private View loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        if(args != null)
            street = args.getString(ExtraKeyResolver.resolve(ObjectType.STREET));
        // requestData sends this id to the service, so without it there is nothing to load and the
        // page closes at once.
        if(TextUtils.isEmpty(street))
            finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.poster_seeking_street_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHeaderTitle(getString(R.string.title_publisher_sub_street));

        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(new StreetItemClickListener(this));
        loadingView = view.findViewById(R.id.loading);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(adapter == null)
            adapter = new PosterSeekingStreetAdapter();

        listView.setAdapter(adapter);

        // load data
        if(!adapter.hasData())
            startTask(0);
    }

    @Override
    public boolean onTaskStart(int taskId, boolean fromCache, Object[] params) {
        if(taskId == 0) {
            // The loading view stays visible until a non-empty success hides it; a failure or
            // empty result closes the page instead.
            loadingView.setVisibility(View.VISIBLE);
        }
        return super.onTaskStart(taskId, fromCache, params);
    }

    @Override
    public Object[] requestData(int taskId, Object[] params) throws ApiNetworkException, RequestException, ApiResponseException {
        if(taskId == 0) {
            // The returned array becomes the results in onTaskSuccess, where it is cast to
            // PosterSeekingStreet[], so the service must return that array type.
            return StreetPosterService.getPosterSeekingStreets(getActivity(), street);
        }
        return super.requestData(taskId, params);
    }

    @Override
    public void onRequestFailed(int taskId, TaskResult errType, boolean fromCache, Object[] taskParams) {
        if(taskId == 0) {
            finish();
        }
    }

    @Override
    public void onTaskSuccess(int taskId, Object[] results, boolean fromCache, Object[] taskParams) {
        if(taskId == 0) {
            // An empty or missing result closes the page rather than leaving the list empty.
            if(isNotEmpty(results)) {
                loadingView.setVisibility(View.GONE);
                // Passing true as the second argument replaces the adapter's items with this
                // result.
                adapter.setItems((PosterSeekingStreet[]) results, true);
            } else {
                finish();
            }
        }
    }

    class PosterSeekingStreetAdapter extends BaseListAdapter<PosterSeekingStreet> {

        private PosterSeekingStreetAdapter() {}

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final StreetViewHolder holder;
            // Standard row recycling: a new row is inflated and its holder is stored as the tag,
            // while a recycled row gets its holder back from the tag.
            if(convertView == null) {
                convertView = getActivity().getLayoutInflater()
                        .inflate(R.layout.poster_seeking_street_item, parent, false);
                holder = new StreetViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (StreetViewHolder) convertView.getTag();
            }

            final PosterSeekingStreet street = (PosterSeekingStreet) getItem(position);
            holder.bind(street);
            return convertView;
        }

        private class StreetViewHolder {
            public TextView streetNameView;
            public TextView ratingView;
            public TextView addressView;
            public TextView distanceView;

            public StreetViewHolder(View view) {
                streetNameView = (TextView) view.findViewById(R.id.streetName);
                ratingView = (TextView) view.findViewById(R.id.goodRating);
                addressView = (TextView) view.findViewById(R.id.address);
                distanceView = (TextView) view.findViewById(R.id.distance);
            }

            public void bind(PosterSeekingStreet street) {

                streetNameView.setText(street.streetName);
                // String.valueOf turns the rating into text, so setText never receives a bare int,
                // which TextView would treat as a string resource id.
                ratingView.setText(String.valueOf(street.goodRating));
                addressView.setText(street.streetAddress);
                distanceView.setText(street.distance);
            }
        }
    }

}
