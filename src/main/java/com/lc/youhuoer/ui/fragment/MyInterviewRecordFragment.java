/*
 * Shows interview records in two tabs, sent and received, each with its own page cursor, adapter,
 * list, loading view and empty view. Task 1 loads the sent list and task 0 the received list;
 * requestData passes true or false to the service to pick the direction. onActivityCreated
 * attaches both adapters but fetches only the sent list. List load-more, item clicks and radio
 * changes go to helper listener objects that are given this fragment. The adapter marks the first
 * record of each calendar day with its day and month for a date header, and picks a row layout by
 * the user's role.
 */
package com.lc.youhuoer.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lc.youhuoer.R;
import com.lc.youhuoer.component.adapter.BaseListAdapter;
import com.lc.youhuoer.content.paging.CachePolicy;
import com.lc.youhuoer.content.service.interview.InterviewRecord;
import com.lc.youhuoer.content.service.interview.InterviewRecordPage;
import com.lc.youhuoer.content.service.interview.InterviewService;
import com.lc.youhuoer.util.DateUtils;
import com.lc.youhuoer.view.RefreshListView;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.api.exception.ApiResponseException;

import java.util.Calendar;
import java.util.Date;

/**
 * 
* 描述：面试记录fragment 
 */
public class MyInterviewRecordFragment extends HeaderBarFragment {
	/**
	 * Separate cursors so that paging one tab never moves the other; task 1 reads sendLoader and
	 * task 0 reads receiveLoader.
	 */
	CachePolicy sendLoader;
	CachePolicy receiveLoader;
	
	InterviewRecordAdapter sendAdapter;
	InterviewRecordAdapter receiveAdapter;

	View sendContainer;
	View receiveContainer;
	private View emptySendView;
	private View emptyReceiveView;
	
	private View loadingSendView;
	private View loadingReceiveView;
	
	private RefreshListView sendListView;
	private RefreshListView receiveListView;
	
	CompoundButton sendRadio;
	CompoundButton receiveRadio;
	
	public MyInterviewRecordFragment() {
		sendLoader = new CachePolicy();
		receiveLoader = new CachePolicy();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.my_interview_record_fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		setHeaderTitle(R.string.menu_myinterview_record);
		
		sendContainer = view.findViewById(R.id.sendContainer);
		receiveContainer = view.findViewById(R.id.receiveContainer);
		emptySendView = view.findViewById(R.id.emptySend);
		emptyReceiveView = view.findViewById(R.id.emptyReceive);
		loadingSendView = view.findViewById(R.id.loadingSend);
		loadingReceiveView = view.findViewById(R.id.loadingReceive);
		
		sendListView = (RefreshListView)view.findViewById(R.id.sendInterviewListView);
		sendListView.setOnLoadMoreListener(new SendInterviewLoadMoreListener(this));
		sendListView.setOnItemClickListener(new SendInterviewItemClickListener(this));
		
		receiveListView = (RefreshListView)view.findViewById(R.id.receiveInterviewListView);
		receiveListView.setOnLoadMoreListener(new ReceiveInterviewLoadMoreListener(this));
		receiveListView.setOnItemClickListener(new ReceiveInterviewItemClickListener(this));
		
		sendRadio = (RadioButton)view.findViewById(R.id.sendInterviewRadio);
		sendRadio.setOnCheckedChangeListener(new SendInterviewCheckedListener(this));
		
		receiveRadio = (RadioButton)view.findViewById(R.id.receiveInterviewRadio);
		receiveRadio.setOnCheckedChangeListener(new ReceiveInterviewCheckedListener(this));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Adapters are created here, after onViewCreated has found the lists, and are reused if
		// the fragment already has them, so loaded rows survive view recreation.
		if (sendAdapter == null) {
			sendAdapter = new InterviewRecordAdapter();
		}
		sendListView.setAdapter(sendAdapter);
		
		if (receiveAdapter == null) {
			receiveAdapter = new InterviewRecordAdapter();
		}
		receiveListView.setAdapter(receiveAdapter);
		
		// Only the sent tab loads up front; this method does not start task 0 for the received
		// tab.
		if (!sendAdapter.hasData()) {
			sendLoader.reset();
			startTask(1);
		}

	}

	@Override
	public boolean onTaskStart(int id, boolean fromLocal, Object[] params) {

		if (id == 0) {
			// The spinner shows only for the first page of each tab; later pages use the list's
			// load-more footer.
			if (CachePolicy.isFirstPage(receiveLoader.getCurrentPage())) {
				loadingReceiveView.setVisibility(View.VISIBLE);
			}
		} else if (id == 1) {
			if (CachePolicy.isFirstPage(sendLoader.getCurrentPage())) {
				loadingSendView.setVisibility(View.VISIBLE);
			}
		}

		return super.onTaskStart(id, fromLocal, params);
	}

	@Override
	public Object[] requestData(int id, Object[] params)
			throws ApiNetworkException, RequestException, ApiResponseException {
		Object[] temp;
		if (id == 0) {
			// The boolean selects the direction: false for received (task 0), true for sent (task
			// 1).
			InterviewRecordPage page = InterviewService.getInterviewRecordPage(getActivity(), false, receiveLoader.getCurrentPage());
			temp = new Object[] {page};
		} else if (id == 1) {
			InterviewRecordPage page = InterviewService.getInterviewRecordPage(getActivity(), true, sendLoader.getCurrentPage());
			temp = new Object[] {page};
		} else {
			temp = super.requestData(id, params);
		}
		
		return temp;
	}

	@Override
	public void onTaskSuccess(int id, Object[] result, boolean fromLocal, Object[] params) {

		if (id == 0) {
			loadingReceiveView.setVisibility(View.GONE);
			
			InterviewRecordPage page = (InterviewRecordPage)result[0];
			
			// On the first page the rows are replaced and either the list or the empty view is
			// shown, never both; later pages are appended.
			if (CachePolicy.isFirstPage(receiveLoader.getCurrentPage())) {
				receiveAdapter.setItems(page.content, true);
				receiveListView.setVisibility(isNotEmpty(page.content) ? View.VISIBLE : View.GONE);
				emptyReceiveView.setVisibility(isNotEmpty(page.content) ? View.GONE : View.VISIBLE);
			} else {
				receiveAdapter.addItems(page.content, true);
			}
			
			receiveListView.onLoadFinished();
			receiveListView.setCanLoad(!page.last);
		} else if (id == 1) {
			loadingSendView.setVisibility(View.GONE);
			
			InterviewRecordPage page = (InterviewRecordPage)result[0];
			if (CachePolicy.isFirstPage(sendLoader.getCurrentPage())) {
				sendAdapter.setItems(page.content, true);
				sendListView.setVisibility(isNotEmpty(page.content) ? View.VISIBLE : View.GONE);
				emptySendView.setVisibility(isNotEmpty(page.content) ? View.GONE : View.VISIBLE);
			} else {
				sendAdapter.addItems(page.content, true);
			}
			
			sendListView.onLoadFinished();
			sendListView.setCanLoad(!page.last);
		}
	}

	class InterviewRecordAdapter extends BaseListAdapter<InterviewRecord> {
	    /**
	     * Time of the last record that got a date. It is kept across setItems and insertItems
	     * calls, so a batch starting on the same day as the previous batch's last dated record
	     * shows no date on its first row.
	     */
	    private Date lastInterviewDate;
	    private int textBlueColor;
	    private int textOrangeColor;
	    private int textBlackColor;
	    
	    public InterviewRecordAdapter() {
	        // Colours are resolved once here and reused by every bind for the status text.
	        textBlueColor = getResources().getColor(R.color.text_blue);
	        textOrangeColor = getResources().getColor(R.color.text_orange);
	        textBlackColor = getResources().getColor(R.color.text_black);
	    }
	    
	    @Override
	    public void setItems(InterviewRecord[] items, boolean notify) {
	        // Dates are computed before the items reach the base adapter, so bind already sees day
	        // and month.
	        computeDayMonth(items);
	        
	        super.setItems(items, notify);
	    }
	    
	    @Override
	    public void insertItems(int pos, InterviewRecord[] items, boolean notify) {
	        computeDayMonth(items);
	        super.insertItems(pos, items, notify);
	    }
	    
	    /**
	     * Walks the records in order and fills day and month only on a record whose date differs
	     * from the last dated record; the others are left untouched. For times Mar 3 10:00, Mar 3
	     * 15:00 and Mar 4 09:00 with no earlier date, the first gets day 3 month 3, the second
	     * nothing and the third day 4 month 3. Records of one day share a single date only when
	     * they are next to each other.
	     */
	    private void computeDayMonth(InterviewRecord[] items) {
	        if (items != null && items.length > 0) {
	            // With no earlier date the first record starts a group; the loop below then skips
	            // it as the same day.
	            if (lastInterviewDate == null) {
	                lastInterviewDate = items[0].interviewTime;
	                Calendar calendar = Calendar.getInstance();
	                calendar.setTime(lastInterviewDate);
	                
	                items[0].day = calendar.get(Calendar.DAY_OF_MONTH);
	                // Calendar.MONTH is zero-based, so January (0) is stored as 1.
	                items[0].month = calendar.get(Calendar.MONTH) + 1;
	            }
	            for (InterviewRecord item : items) {
	                if (!DateUtils.isSameDay(lastInterviewDate, item.interviewTime)) {
	                    // 不在同一天
	                    lastInterviewDate = item.interviewTime;
	                    Calendar calendar = Calendar.getInstance();
	                    calendar.setTime(lastInterviewDate);
	                    
	                    item.day = calendar.get(Calendar.DAY_OF_MONTH);
	                    item.month = calendar.get(Calendar.MONTH) + 1;
	                }
	            }
	        }
	    }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InterviewRecordViewHolder holder;

			if (convertView == null) {
			    int layoutId = -1;
			    // The layout is chosen only when a row view is first inflated; recycled views keep
			    // the layout they were built with.
			    if (YouhuoerFragment.isPublisher()) {
			        // 发布者的布局
			        layoutId = R.layout.publisher_interview_record_item;
			    } else if (YouhuoerFragment.isSeeker()) {
			        // 求职者的布局
			        layoutId = R.layout.seeker_interview_record_item;
			    }
			    
			    if (layoutId == -1) {
			        // 既不是发布者也不是求职者
			        finish();
			        return null;
			    }
			    
				convertView = getActivity().getLayoutInflater().inflate(layoutId, parent, false);	
				holder = new InterviewRecordViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (InterviewRecordViewHolder)convertView.getTag();
			}

			holder.bind((InterviewRecord)getItem(position));

			return convertView;
		}

		private class InterviewRecordViewHolder {
			private TextView statusView;
			private TextView jobWorkTypeView;
			private TextView jobPositionView;
			private TextView jobSalaryView;
			private TextView streetNameView;
			private TextView distanceView;
			private TextView dayView;
			private TextView monthView;
			
			private ImageView avatarImage;
			private ImageView logoImage;
			
			public InterviewRecordViewHolder(View v) {
				statusView = (TextView)v.findViewById(R.id.status);
				jobWorkTypeView = (TextView)v.findViewById(R.id.jobWorkType);
				jobPositionView = (TextView)v.findViewById(R.id.jobPositionName);
				jobSalaryView = (TextView)v.findViewById(R.id.jobSalary);
				streetNameView = (TextView)v.findViewById(R.id.streetName);
				distanceView = (TextView)v.findViewById(R.id.distance);
				avatarImage = (ImageView)v.findViewById(R.id.avatar);
				logoImage = (ImageView)v.findViewById(R.id.logo);
				
				dayView = (TextView)v.findViewById(R.id.day);
				monthView = (TextView)v.findViewById(R.id.month);
			}

			public void bind(InterviewRecord data) {
			    // Statuses 1, 2 and 5 show as in progress in blue, 8 as accepted in orange, and 9
			    // and 10 as refused in black; any other value leaves the status view as it was.
			    switch (data.status) {
                case 1:
                case 2:
                case 5:
                    statusView.setTextColor(textBlueColor);
                    statusView.setText(R.string.status_interviewing);
                    break;
                case 8:
                    statusView.setTextColor(textOrangeColor);
                    statusView.setText(R.string.status_interview_accept);
                    break;
                case 9:
                case 10:
                    statusView.setTextColor(textBlackColor);
                    statusView.setText(R.string.status_interview_refuse);
                    break;
                }
			    
			    jobPositionView.setText(data.jobPositionName);
			    
				// Records without a computed date hide day and month, so only the first record of
				// each day shows them.
				if (data.day <= 0 || data.month <= 0) {
				    dayView.setVisibility(View.GONE);
				    monthView.setVisibility(View.GONE);
				} else {
				    dayView.setVisibility(View.VISIBLE);
				    monthView.setVisibility(View.VISIBLE);
				    // Pads to two digits, e.g. day 7 shows "07" and day 15 shows "15".
				    dayView.setText(data.day < 10 ? ("0" + data.day) : String.valueOf(data.day));
				    monthView.setText(getString(R.string.format_month, data.month));
				}
				
				if (streetNameView != null) {
				    // 部分布局没有这一项
				    streetNameView.setText(data.streetName);
				}
				
				if (distanceView != null) {
				    // 部分布局没有这一项
				    distanceView.setText(data.distance);
				}
				
				// Only the logo and avatar views that the inflated layout contains get an image; a
				// view the layout lacks comes back null from findViewById and is skipped.
				if (logoImage != null) {
                    MyInterviewRecordFragment.this.loadImage(data.getPublisherFullPhotoUrl(), logoImage);
                }
				
				if (avatarImage != null) {
			        // 部分布局没有这一项
			        MyInterviewRecordFragment.this.loadImage(data.getSeekerFullAvatarUrl(), avatarImage);
				}
			}
		}
	}
}
