/*
 * Shows a dialog that loads the industry list from DictionaryService into a choose-mode card grid,
 * with a loading view shown until the data arrives. buildDialog starts task 0, whose requestData
 * fetches the industries; onTaskSuccess hides the loading view and fills the grid, and a failed
 * request closes the dialog. A clicked card is turned into a Mark of its identity and text for the
 * listener, and the dialog then closes.
 */
package com.lc.youhuoer.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dialog.AsyncDialogFragment;
import com.lc.youhuoer.R;
import com.lc.youhuoer.content.service.common.Mark;
import com.lc.youhuoer.content.service.common.TextIdentifiable;
import com.lc.youhuoer.content.service.dictionary.DictionaryService;
import com.lc.youhuoer.content.service.dictionary.Industry;
import com.lc.youhuoer.view.CardGridView;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.task.model.TaskResult;

/**
 * 选择行业: 字典中的行业卡片, 选中一个即告诉监听者 (行业的 id 与名称) 并关闭.
 */
public class IndustryDialog extends AsyncDialogFragment implements CardGridView.OnItemCheckedListener {

	public interface OnSelectedListener {
		void onSelected(Mark item, DialogFragment dialog);
	}

	private OnSelectedListener listener;
	private CardGridView industryCard;
	private View loadingView;

	public static void show(Activity activity, OnSelectedListener listener) {
		IndustryDialog dialog = new IndustryDialog();
		dialog.listener = listener;
		dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "industry");
	}

	/** Recreated by the system, it has lost its listener: it closes instead of showing. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener is set only by show and is not restored on recreation; without this check a
		// card click would reach a null listener.
		if (listener == null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	protected Builder buildDialog(Builder builder) {
		View view = builder.getInflater().inflate(R.layout.picker_industry_simple, null);
		industryCard = (CardGridView) view.findViewById(R.id.industryCard);
		// Mode 1 leaves the cards in place when clicked and reports checked as true.
		industryCard.setMode(1);
		industryCard.setOnItemCheckedListener(this);
		loadingView = view.findViewById(R.id.loading);
		startTask(0);
		return builder.setTitle(R.string.street_industry).setView(view);
	}

	@Override
	public Object[] requestData(int id, Object[] params) throws ApiNetworkException, RequestException, ApiResponseException {
		return DictionaryService.getIndustries(getActivity());
	}

	@Override
	public void onTaskSuccess(int id, Object[] result, boolean fromCache, Object[] params) {
		loadingView.setVisibility(View.GONE);
		// The result array is cast to Industry[], so requestData must return that array type.
		industryCard.setItems((Industry[]) result);
	}

	@Override
	public void onRequestFailed(int id, TaskResult result, boolean fromCache, Object[] params) {
		dismiss();
	}

	@Override
	public void onItemChecked(CardGridView owner, int position, boolean checked, TextIdentifiable item) {
		listener.onSelected(new Mark(item.getIdentity(), item.getText()), this);
		dismiss();
	}
}
