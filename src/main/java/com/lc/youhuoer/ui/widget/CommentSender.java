/*
 * Dialog fragment that first lets the user pick a contact number to call and watches for the
 * outgoing call through a broadcast receiver. After the call it records the call on the server,
 * then asks for a good or bad rating plus a short comment, which is submitted in the background.
 * The setters must run before show, because buildDialog reads displayMode, the contact fields and
 * the rating to lay out the view. The call record and the submission both run through the
 * AsyncDialogFragment task hooks, told apart by task id. Results and dismissals go to a
 * CommentCallback taken from the target fragment or else the activity.
 */
package com.lc.youhuoer.ui.widget;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.AsyncDialogFragment;
import com.dialog.BaseDialogFragment;
import com.lc.youhuoer.R;
import com.lc.youhuoer.content.service.account.AccountService;
import com.lc.youhuoer.content.service.street.StreetComment;
import com.lc.youhuoer.content.service.street.StreetCommentResponse;
import com.lc.youhuoer.content.service.street.StreetService;
import com.lc.youhuoer.util.CallLauncher;
import com.lc.youhuoer.util.DrawableLoader;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.task.model.TaskResult;
import com.garbera.common.widget.ToastHelper;

public class CommentSender extends AsyncDialogFragment implements View.OnClickListener {
	
	final int MAX_LENGTH = 50;
	private final int RATING_NONE = 0;
	private final int RATING_BAD = 1;
	private final int RATING_GOOD = 2;
	
	private TextView titleView;
	
	private View topContainer;
	
	private View callContainer;
	private Button contactTelButton;
	private Button contactMobileButton;
	private View contactTelDivider;
	
	private View ratingContainer;
	Button ratingGoodButton;
	Button ratingBadButton;
	Button ratingResultButton;
	private Animation slideOutRightAnim;
	private Animation slideOutLeftAnim;
	private Animation fadeOutAnim;
	
	private View commentContainer;
	private EditText commentEdit;
	TextView commentLimitView;
	private CheckBox anonymousBox;
	
	private Drawable goodIcon;
	private Drawable badIcon;
	
	private View loadingView;
	private View submitButton;
	
	private String contactName;
	private String contactTel;
	private String contactMobile;
	
	private CommentCallback callback;
	
	/**
	 * 开启打开菜单模式
	 */
	private int displayMode = MODE_CALL_SELECT;
	
	private String targetId;
	private String streetId;
	private int objectType;
	
	private int orderType;
	private int callType;
	
	/**
	 * Null means no rating chosen yet; true is good and false is bad.
	 */
	Boolean rating;
	private String commentText;
	private boolean anonymous;

	IntentFilter callFilter;
	private BroadcastReceiver callReceiver;

	/**
	 * Compared with pendingNumber in onResume, and a match is what triggers recording the call.
	 */
	String dialedNumber;
	private String pendingNumber;
	/**
	 * 1 when the landline button was used, 0 for the mobile, and sent with the call record.
	 */
	private int callFlag;

	/**
	 * Set only after a successful submission, so onDismiss does not also report a dismissal.
	 */
	private boolean finished;
	
	private static final int MODE_CALL_SELECT = 0;
	private static final int MODE_CALL_ONLY = 1;
	private static final int MODE_RATING_COMMENT = 2;
	
	private static final int ASYNC_TASK_SUBMIT = 0;
	private static final int ASYNC_TASK_CALL = 1;
	
	/**
	 * Creates the fragment with no arguments. A non-null caller becomes the target fragment with
	 * request code 0, which getCallback prefers over the activity.
	 */
	public static CommentSender newInstance(Context context, Fragment caller) {
		CommentSender sender = (CommentSender) Fragment.instantiate(context, CommentSender.class.getName(), null);
		if(caller != null) {
			sender.setTargetFragment(caller, 0);
		}
		return sender;
	}

	public CommentSender() {
		super();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		// A transparent window background leaves only the layout's own backgrounds visible.
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
		return dialog;
	}
	
	@Override
	protected BaseDialogFragment.Builder buildDialog(BaseDialogFragment.Builder builder) {
		View view = builder.getInflater().inflate(R.layout.dialog_comment_sender, null, false);
		
		// Animations and icons are loaded before applyModeLayout, because in rating mode it calls
		// updateRatingResult, which uses goodIcon and badIcon.
		slideOutLeftAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_alpha_out);
		slideOutRightAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_alpha_out);
		slideOutRightAnim.setAnimationListener(new RatingSlideOutListener(this));
		fadeOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_out_2);
		fadeOutAnim.setAnimationListener(new FadeOutListener(this));		
		goodIcon = DrawableLoader.load(getActivity(), R.drawable.ic_good_48);
		badIcon = DrawableLoader.load(getActivity(), R.drawable.ic_bad_48);
		bindViews(view);
		applyModeLayout();
		
		// The callback is resolved only here, when the dialog is built.
		callback = getCallback();
		builder.setView(view);
		return builder;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs when the user returns from the dialer. The call is recorded only when the dialed
		// number equals the chosen one, and clearing pendingNumber keeps a later resume from
		// recording it again.
		if(!TextUtils.isEmpty(pendingNumber) && !TextUtils.isEmpty(dialedNumber) && dialedNumber.equals(pendingNumber)) {
			startTask(ASYNC_TASK_CALL, new Object[]{dialedNumber});
			pendingNumber = null;
			// Only in select mode, and with no earlier rating or comment, does the dialog move on
			// to ask for a rating.
			if(displayMode == MODE_CALL_SELECT && rating == null && commentText == null) {
				// 回到Dialog
				showRatingPrompt();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver exists only after a number button was clicked.
		if(callReceiver != null) {
			getActivity().unregisterReceiver(callReceiver);
		}
	}
	
	private void bindViews(View view) {
		titleView = (TextView) view.findViewById(R.id.title);
		topContainer = view.findViewById(R.id.callAndRatingContainer);
		loadingView = view.findViewById(R.id.loading);
		
		contactMobileButton = (Button) view.findViewById(R.id.contactMobile);
		contactMobileButton.setOnClickListener(this);
		contactTelButton = (Button) view.findViewById(R.id.contactTel);
		contactTelButton.setOnClickListener(this);
		contactTelDivider = view.findViewById(R.id.contactTelDiv);
		
		callContainer = view.findViewById(R.id.callContainer);
		
		ratingContainer = view.findViewById(R.id.ratingContainer);
		ratingGoodButton = (Button) view.findViewById(R.id.ratingGood);
		ratingGoodButton.setOnClickListener(this);
		ratingBadButton = (Button) view.findViewById(R.id.ratingBad);
		ratingBadButton.setOnClickListener(this);
		
		commentContainer = view.findViewById(R.id.commentContainer);
		ratingResultButton = (Button) view.findViewById(R.id.ratingResult);
		ratingResultButton.setOnClickListener(this);
		commentLimitView = (TextView) view.findViewById(R.id.commentLimit);
		commentLimitView.setText(getResources().getString(R.string.format_char_limit, MAX_LENGTH, MAX_LENGTH));
		anonymousBox = (CheckBox) view.findViewById(R.id.anonymousBox);
		
		commentEdit = (EditText) view.findViewById(R.id.commentEdit);
		commentEdit.addTextChangedListener(new CommentTextWatcher(this));
		submitButton = view.findViewById(R.id.submitComment);
		submitButton.setOnClickListener(this);
	}
	
	private void applyModeLayout() {
		// Both call modes show the number list. The landline row and its divider appear only when
		// contactTel is set, and a missing name falls back to a default title.
		if(displayMode == MODE_CALL_SELECT || displayMode == MODE_CALL_ONLY) {
			// 选择打哪个电话
			topContainer.setBackgroundResource(R.drawable.popup_rectangle_background);
			callContainer.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(contactName)) {
				contactName = getResources().getString(R.string.default_contact_mobile_title);
			}
			contactMobileButton.setText(getResources().getString(R.string.format_contact_phone, contactName, contactMobile));
			titleView.setText(R.string.title_choose_call_number);
			
			if(!TextUtils.isEmpty(contactTel)) {
				contactTelDivider.setVisibility(View.VISIBLE);
				contactTelButton.setVisibility(View.VISIBLE);
				contactTelButton.setText(getResources().getString(R.string.format_contact_phone, getResources().getString(R.string.default_contact_tel_title), contactTel));
			} else {
				contactTelDivider.setVisibility(View.GONE);
				contactTelButton.setVisibility(View.GONE);
			}
			
			ratingContainer.setVisibility(View.GONE);
			commentContainer.setVisibility(View.GONE);
			submitButton.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			
		} else if(displayMode == MODE_RATING_COMMENT) {
			ratingContainer.setVisibility(View.VISIBLE);
			// A known rating is shown as the single result button in place of the good and bad
			// choices.
			if(rating != null) {
				updateRatingResult(rating);
				ratingGoodButton.setVisibility(View.GONE);
				ratingBadButton.setVisibility(View.GONE);
				ratingResultButton.setVisibility(View.VISIBLE);
			} else {
				ratingGoodButton.setVisibility(View.VISIBLE);
				ratingBadButton.setVisibility(View.VISIBLE);
				ratingResultButton.setVisibility(View.INVISIBLE);
			}
			
			commentEdit.setText(commentText);
			titleView.setText(R.string.title_submit_comment);
			topContainer.setBackgroundResource(R.drawable.popup_top_background);
			commentContainer.setVisibility(View.VISIBLE);
			submitButton.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			
			callContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// A visible loading view means a submission is in flight, so every click is ignored until
		// it ends.
		if(loadingView.getVisibility() == View.VISIBLE) {
			return;
		}
		
		switch (v.getId()) {
		case R.id.contactMobile:
		case R.id.contactTel:
			// The clicked button picks both the number and the flag. dialedNumber is cleared so
			// that a number from an earlier dial cannot match in onResume.
			pendingNumber = v.getId() == R.id.contactTel ? contactTel : contactMobile;
			callFlag = v.getId() == R.id.contactTel ? 1 : 0;
			dialedNumber = null;
			
			// The filter and receiver are built once and reused, but registration happens on every
			// number click.
			if(callReceiver == null) {
				callFilter = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
				callReceiver = new OutgoingCallReceiver(this);
			}
			getActivity().registerReceiver(callReceiver, callFilter);
			CallLauncher.dial(getActivity(), pendingNumber);
			break;
		case R.id.ratingGood:
		case R.id.ratingBad:
			applyRatingAnimated(v.getId() == R.id.ratingGood);
			break;
		case R.id.ratingResult:
			// Tapping the result flips the rating. The tap is ignored while the button still has
			// an animation attached, so a fade in progress cannot be restarted.
			if(rating != null && ratingResultButton.getAnimation() == null) {
				rating = !rating;
				ratingResultButton.startAnimation(fadeOutAnim);
			}
			break;
		case R.id.submitComment:
			// An empty string rather than null is sent when the edit has no text. The anonymous
			// flag is copied now because the task reads the field later.
			commentText = "";
			if(commentEdit.getText() != null) {
				commentText = commentEdit.getText().toString();
			}
			anonymous = anonymousBox.isChecked();
			
			startTask(ASYNC_TASK_SUBMIT);
			break;
		}
	
	}
	
	public void show(FragmentManager fragmentManager) {
		show(fragmentManager, "");
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// After a successful submit the result was already reported, so no dismissal is sent.
		// Otherwise the callback gets the current rating and text, together with the checkbox's
		// live state rather than the anonymous field.
		if(finished) {
			return;
		}
		
		if(callback != null) {
			finished = false;
			callback.onCommentDismissed(streetId, objectType, rating, commentText, anonymousBox.isChecked());
		}
	}

	/**
	 * Call-only mode. setStreetComment uses select mode instead, which also leads to the rating
	 * prompt after a call.
	 */
	public void setContactChoices(String contactName, String contactMobile, String contactTel) {
		setContactState(MODE_CALL_ONLY, contactName, contactMobile, contactTel);
	}
	
	private void setContactState(int mode, String contactName, String contactMobile, String contactTel) {
		this.displayMode = mode;
		this.contactMobile = contactMobile;
		this.contactTel = contactTel;
		this.contactName = contactName;
	}
	
	/**
	 * Opens directly in rating mode. A null rating shows the good and bad buttons, and a non-null
	 * one shows the result button.
	 */
	public void showRatingForm(Boolean rating, String commentText) {
		displayMode = MODE_RATING_COMMENT;
		this.rating = rating;
		this.commentText = commentText;
	}
	
	public void setStreetComment(StreetComment streetComment, String contactName, String contactMobile, String contactTel) {
		if(streetComment != null) {
			// Only a stored rating of 1 counts as good. Any other value, such as 0, becomes false
			// rather than null.
			this.rating = streetComment.rating == 1;
			this.commentText = streetComment.comment;
		}
		setContactState(MODE_CALL_SELECT, contactName, contactMobile, contactTel);
	}
	
	/**
	 * setSubmitInfo and setCallInfo both write targetId and streetId, so whichever is called later
	 * decides them.
	 */
	public void setSubmitInfo(String targetId, String streetId, int objectType) {
		this.targetId = targetId;
		this.streetId = streetId;
		this.objectType = objectType;
	}

	public void setCallInfo(String targetId, int orderType, String streetId, int callType) {
		this.targetId = targetId;
		this.orderType = orderType;
		this.streetId = streetId;
		this.callType = callType;
	}
	
	public void showRatingPrompt() {
		// Acts only once a dialed number is known and the comment area is not yet showing.
		if(dialedNumber != null && commentContainer.getVisibility() != View.VISIBLE) {
			titleView.setText(R.string.tip_rating_street);
			ratingContainer.setVisibility(View.VISIBLE);
			ratingResultButton.setVisibility(View.INVISIBLE);
			ratingGoodButton.setVisibility(View.VISIBLE);
			ratingBadButton.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Both choice buttons slide out in opposite directions, and only the right slide carries a
	 * listener.
	 */
	private void applyRatingAnimated(boolean rating) {
		ratingGoodButton.startAnimation(slideOutRightAnim);
		ratingBadButton.startAnimation(slideOutLeftAnim);
		callContainer.setVisibility(View.GONE);
		
		// This field is what submission and onDismiss report.
		this.rating = rating;
		
		topContainer.setBackgroundResource(R.drawable.popup_top_background);
		commentContainer.setVisibility(View.VISIBLE);
		submitButton.setVisibility(View.VISIBLE);
	}

	void updateRatingResult(boolean rating) {
		if(rating) {
			ratingResultButton.setText(R.string.action_rating_good);
			ratingResultButton.setCompoundDrawables(null, goodIcon, null, null);
			ratingResultButton.setTextColor(getResources().getColor(R.color.orange));
			ratingResultButton.setBackgroundResource(R.drawable.shape_circle_solid_black);
		} else {
			ratingResultButton.setText(R.string.action_rating_bad);
			ratingResultButton.setCompoundDrawables(null, badIcon, null, null);
			ratingResultButton.setTextColor(getResources().getColor(R.color.light_black_2));
			ratingResultButton.setBackgroundResource(R.drawable.shape_circle_solid_orange);
		}
	}
	
	@Override
	public boolean onTaskStart(int taskId, boolean fromCache, Object[] params) {
		// Only submission shows the loading view; recording a call runs with no visible sign.
		if(taskId == ASYNC_TASK_SUBMIT) {
			loadingView.setVisibility(View.VISIBLE);
		}
		return super.onTaskStart(taskId, fromCache, params);
	}
	
	@Override
	public Object[] requestData(int taskId, Object[] params) throws ApiNetworkException, RequestException, ApiResponseException {
		if(taskId == ASYNC_TASK_SUBMIT) {
			// The response is wrapped as the first result, so onTaskSuccess reads it from
			// resultParams[0].
			return new Object[] {StreetService.commentOnStreet(getActivity(), streetId, objectType, rating, commentText, anonymous)};
		} else if(taskId == ASYNC_TASK_CALL) {
			// Uses callFlag from the last number click, then returns whatever the base class
			// returns.
			AccountService.recordCall(targetId, orderType, streetId, callType, callFlag);
		}
		return super.requestData(taskId, params);
	}
	
	@Override
	public void onRequestFailed(int taskId, TaskResult result, boolean fromCache, Object[] params) {
		super.onRequestFailed(taskId, result, fromCache, params);
		// A failed call record is left to the base class. Only a failed submission hides the
		// loading view, reports failure and shows a toast.
		if(ASYNC_TASK_SUBMIT == taskId) {
			loadingView.setVisibility(View.GONE);
			if(callback != null) {
				callback.onCommentResult(null, false);
			}
			ToastHelper.show(getString(R.string.msg_submit_failed), Toast.LENGTH_LONG);
		}
	}
	
	@Override
	public void onTaskSuccess(int taskId, Object[] resultParams, boolean fromCache, Object[] params) {
		if(ASYNC_TASK_SUBMIT == taskId) {
			loadingView.setVisibility(View.GONE);
			StreetCommentResponse response = (StreetCommentResponse) resultParams[0];
			// On success, finished is set before dismiss so that onDismiss skips its dismissal
			// callback. A refused submission keeps the dialog open and shows the server's message
			// when there is one, otherwise a generic failure message.
			if(response.isSuccess()) {
				ToastHelper.show(getString(R.string.msg_send_comment_success), Toast.LENGTH_LONG);
				if(callback != null) {
					callback.onCommentResult(response.formatResponse(), true);
				}
				finished = true;
				dismiss();
			} else {
				if(response.hasMessage()) {
					if(callback != null) {
						callback.onCommentResult(null, false);
					}
					ToastHelper.show(response.msg, Toast.LENGTH_LONG);
				} else {
					if(callback != null) {
						callback.onCommentResult(null, false);
					}
					ToastHelper.show(getString(R.string.msg_submit_failed), Toast.LENGTH_LONG);
				}
			}
		}
	}
	
	private CommentCallback getCallback() {
		// A set target fragment takes precedence. If it does not implement the interface, null is
		// returned even when the activity does.
		if(getTargetFragment() != null) {
			if(getTargetFragment() instanceof CommentCallback) {
				return (CommentCallback) getTargetFragment();
			}
		} else if(getActivity() instanceof CommentCallback) {
			return (CommentCallback) getActivity();
		}
		return null;
	}
	
	/**
	 * onCommentResult reports each submission outcome, with a formatted comment only on success.
	 * onCommentDismissed reports the dialog's state when it closes without a successful
	 * submission.
	 */
	public interface CommentCallback {
		public void onCommentResult(StreetComment comment, boolean success);
		public void onCommentDismissed(String streetId, int objectType, Boolean rating, String comment, boolean anonymous);
	}
}
