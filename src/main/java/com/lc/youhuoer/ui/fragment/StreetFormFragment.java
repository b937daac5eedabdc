/*
 * Runs a form screen for creating, copying or editing a street with its poster, albums, jobs,
 * area, address, industry, contacts, group and license photo. The mode comes from params.street:
 * null starts a blank form, a street with an empty streetId starts a prefilled new one, and a
 * street with an id opens an edit and reloads its details with task 0. Values picked on other
 * screens come back through onActivityResult, keyed by request code, and are written straight into
 * form; text inputs are copied into form only when leaving or submitting. Submitting validates,
 * syncs, queues the pictures that still need uploading, uploads them one per task, then runs task
 * 3 to submit or update. The outcome goes back to the caller through finishWithResult with
 * CHANGED, NEW or UPDATE flags.
 */
package com.lc.youhuoer.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dialog.ConfirmDialog;
import com.dialog.ListDialogFragment;
import com.lc.youhuoer.ItemState;
import com.lc.youhuoer.ObjectType;
import com.lc.youhuoer.UserField;
import com.lc.youhuoer.R;
import com.lc.youhuoer.application.AppSession;
import com.lc.youhuoer.component.photo.PhotoSelectorActivity;
import com.lc.youhuoer.content.helper.AreaDictionary;
import com.lc.youhuoer.content.service.common.Mark;
import com.lc.youhuoer.content.service.common.TextIdentifiable;
import com.lc.youhuoer.content.service.dictionary.Industry;
import com.lc.youhuoer.content.service.job.JobSelf;
import com.lc.youhuoer.content.service.publisher.PublisherService;
import com.lc.youhuoer.content.service.street.StreetDetailResponse;
import com.lc.youhuoer.content.service.street.StreetForm;
import com.lc.youhuoer.content.service.street.StreetGroup;
import com.lc.youhuoer.content.service.street.StreetService;
import com.lc.youhuoer.ui.activity.AddressSetActivity;
import com.lc.youhuoer.ui.activity.ReplaceActivity;
import com.lc.youhuoer.ui.component.address.AddressInfo;
import com.lc.youhuoer.ui.component.params.StreetFormParams;
import com.lc.youhuoer.ui.widget.IndustryDialog;
import com.lc.youhuoer.util.BitmapUtils;
import com.lc.youhuoer.util.ImageUploader;
import com.lc.youhuoer.util.ImageUrl;
import com.lc.youhuoer.util.InputValidator;
import com.lc.youhuoer.util.StringUtil;
import com.lc.youhuoer.view.LoadingDialog;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.task.model.TaskResult;
import com.garbera.common.intent.extra.ExtraKeyResolver;

import java.util.ArrayList;

public class StreetFormFragment
	extends HeaderBarFragment
	implements View.OnClickListener,
	ListDialogFragment.OnItemSelectListener
{
	/**
	 * View ids kept as constants so they can serve as case labels in onClick next to the R.id
	 * cases.
	 */
	private static final int ID_RIGHT = R.id.rightButton;
	
	private static final int ID_UPLOAD = R.id.updateStreet; 
	
	private Button albumButton;

	private Button jobsButton;

	private EditText streetNameInput;

	private Button areaButton;

	private Button addressButton;

	Button industryButton;

	private EditText contactInput;

	private EditText contactMobileInput;

	private EditText contactTelInput;

	private Button groupButton;

	private ImageView licenseImage;

	/**
	 * Read from the fragment arguments in onCreate; without it the fragment finishes at once.
	 */
	private StreetFormParams params;

	/**
	 * The working copy every picker and submit writes into; in edit mode it is a copy, so
	 * params.street keeps the values the screen opened with.
	 */
	StreetForm form;

	/**
	 * Null until the address screen is first opened or returns a result; later openings start from
	 * the last result.
	 */
	private AddressInfo addressResult;

	/**
	 * Set only from the group screen's ItemState.NEW flag, and passed back to the caller when the
	 * page closes.
	 */
	boolean newStreet;

	/**
	 * Once true it stays true; only name, contact and address edits set it, and it only decides
	 * whether an edit reports UPDATE.
	 */
	private boolean formChanged;
	
	private ArrayList<ImageUrl> uploadQueue;
	
	private LoadingDialog loadingDialog;
	
	/**
	 * The picture that tasks 1 and 2 work on; taken from the head of uploadQueue before each
	 * upload task starts.
	 */
	private ImageUrl currentUpload;
	
	/**
	 * Set only when a license photo is picked in this fragment, so a license loaded from the
	 * server is never queued again.
	 */
	private ImageUrl licensePhoto;
	
	@Override
	public int getLayoutId()
	{
		return R.layout.street_form_fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Prepares the uploader before any upload task can run.
		ImageUploader.init(getAppContext());

		Bundle arguments = getArguments();

		if (arguments != null)
			params = (StreetFormParams) arguments.getParcelable(ExtraKeyResolver.resolve(ObjectType.ACTION_INTENT));

		// Either missing params or a failed access check closes the page before the views are
		// used.
		if (params == null || !checkAccess())
			finish();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		albumButton = findClickableButton(view, R.id.albumSelect);

		jobsButton = findClickableButton(view, R.id.jobsSelect);

		streetNameInput = (EditText) view.findViewById(R.id.streetNameEdit);

		areaButton = findClickableButton(view, R.id.streetAreaSelect);

		addressButton = findClickableButton(view, R.id.addressSelect);

		industryButton = findClickableButton(view, R.id.industrySelect);

		contactInput = (EditText) view.findViewById(R.id.contactEdit);

		contactMobileInput = (EditText) view.findViewById(R.id.contactMobileEdit);

		contactTelInput = (EditText) view.findViewById(R.id.contactTelEdit);

		groupButton = findClickableButton(view, R.id.groupSelect);

		view.findViewById(R.id.licenseContainer).setOnClickListener(this);

		licenseImage = (ImageView) view.findViewById(R.id.licenseSelect);
		
		findClickableButton(view, ID_UPLOAD);

		// Three modes: no street means a blank form, a street without id is a prefilled new one
		// such as a copy, and a street with id is an edit.
		if (params.street == null)
		{
			form = new StreetForm();

			setHeaderTitle(R.string.title_add_street);

			if (AppSession.getInstance().publisher != null)
			{
				// A new street starts with every publisher job included, so the label shows the
				// publisher's full job count.
				jobsButton.setText(getString(
																	R.string.format_street_seeking_job_count, AppSession.getInstance().publisher.jobCount));
			}
			else
			{
				jobsButton.setText("");
			}
		}
		else if (TextUtils.isEmpty(params.street.streetId))
		{
			form = params.street;

			setHeaderTitle(R.string.title_add_street);

			fillViews();
		}
		else
		{
			// Only existing streets get the copy action in the header.
			setRightButton(R.string.action_copy_street, this);
			
			form = params.street.copy();
			// prepareEdit is called on the copy so later change checks through form.hasChanged()
			// compare against these loaded values.
			form.prepareEdit();
			
			setHeaderTitle(R.string.title_edit_street);
			
			fillViews();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// Only edit mode fetches fresh details; the result replaces form in onTaskSuccess.
		if (params.street != null && !TextUtils.isEmpty(params.street.streetId))
			startTask(0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 2001)
		{
			if (resultCode == Activity.RESULT_OK && data != null)
			{
				addressResult = (AddressInfo) AddressInfo.fromIntent(data);

				if (addressResult != null)
				{
					// Any address change marks the form as changed; the check runs before
					// setStreetAddress overwrites the old value.
					if (!formChanged)
						formChanged = StringUtil.isDifferent(form.streetAddress, addressResult.address);
					// Area, business area and coordinates are taken together from the address
					// screen so they stay consistent with the address text.
					form.setArea(addressResult.area);
					form.setBusinessArea(addressResult.businessArea);
					form.setLongitude(addressResult.longitude);
					form.setLatitude(addressResult.latitude);
					form.setStreetAddress(addressResult.address);
					addressButton.setText(addressResult.address);
				}
			}
		}
		else if (requestCode == 2002)
		{
			if (resultCode == Activity.RESULT_OK && data != null)
			{
				ArrayList<ImageUrl> albums = data.getParcelableArrayListExtra(ExtraKeyResolver
														.resolve(ObjectType.DATA));

				// Albums and poster both come from the album page and replace the form's values;
				// the label shows the album count or stays empty at zero.
				form.setAlbums(albums);
				
				ImageUrl posterUrl = data.getParcelableExtra(ExtraKeyResolver.resolve(ObjectType.POSTER));
				form.setPosterUrl(posterUrl);
				
				if (form.getAlbumCount() > 0)
				{
					albumButton.setText(getString(
																		R.string.format_street_album_count,
																		form.getAlbumCount()));
				}
				else
				{
					albumButton.setText("");
				}
			}
		}
		else if (requestCode == 2003)
		{
			if (resultCode == Activity.RESULT_OK && data != null)
			{
				ArrayList<JobSelf> jobs = data.getParcelableArrayListExtra(ExtraKeyResolver
														.resolve(ObjectType.JOBS));

				// A missing list is treated as zero jobs and leaves the array null.
				int jobCount = jobs != null ? jobs.size() : 0;

				JobSelf[] jobArray = null;

				if (jobCount > 0)
				{
					jobArray = new JobSelf[jobCount];
					jobs.toArray(jobArray);
				}

				// A blank new street stores the picked jobs as exclusions; a copy or an edit
				// stores them as the street's jobs.
				if (params.street == null)
				{
					form.setExcludeJobs(jobArray);

					// The label shows the jobs left after exclusion: a publisher with 5 jobs who
					// excludes 2 sees 3. Without a publisher it shows nothing.
					jobCount = AppSession.getInstance().publisher != null ? AppSession.getInstance().publisher.jobCount - jobCount : 0;
				}
				else
				{
					form.setJobs(jobArray);
				}
				
				if (jobCount > 0)
				{
					jobsButton.setText(getString(
							R.string.format_street_seeking_job_count, jobCount));
				}
				else
				{
					jobsButton.setText("");
				}
			}
		}
		else if (requestCode == 2004)
		{
			if (resultCode == Activity.RESULT_OK && data != null)
			{
				StreetGroup selectedGroup = data.getParcelableExtra(ExtraKeyResolver
														.resolve(ObjectType.STREET_GROUP));
				
				if (selectedGroup != null)
				{
					form.setStreetGroup(selectedGroup);
					groupButton.setText(selectedGroup.name);
				}
				
				// Read even when no group came back, so the NEW flag follows the last group
				// result.
				newStreet = data.getBooleanExtra(ExtraKeyResolver.resolve(ItemState.NEW), false);
			}
		}
		else if(requestCode == 2005)
		{
			// Only the first selected path is used, matching the limit of 1 passed to startSelect.
			ArrayList<String> photos =  PhotoSelectorActivity.getSelectedPhotos(data);
			if(photos != null && !photos.isEmpty())
			{
				licensePhoto = new ImageUrl();
				licensePhoto.path = photos.get(0);
				licensePhoto.title = getString(R.string.street_license);
				// Marked for upload so startUpload queues it; the local path is shown until the
				// upload replaces it with the remote name.
				licensePhoto.needsUpload = true;
				// type 2 marks the license picture
				licensePhoto.type = 2;
				
				form.setLicenseUrl(licensePhoto.path);
				licenseImage.setImageBitmap(BitmapUtils.decode(form.licenseUrl));
			}
		}
		else if(requestCode == 1001)
		{
			if(resultCode == Activity.RESULT_OK && data != null)
			{
				// Result of the copy page started from the header button: a saved copy closes this
				// page too, reporting both CHANGED and NEW.
				boolean changed = data.getBooleanExtra(ExtraKeyResolver.resolve(ItemState.CHANGED), false);
				
				if(changed)
				{
					Intent intent = new Intent();
    				intent.putExtra(ExtraKeyResolver.resolve(ItemState.CHANGED), true);
    				intent.putExtra(ExtraKeyResolver.resolve(ItemState.NEW), true);
    				finishWithResult(Activity.RESULT_OK, intent);
				}
			}
		}
	}

	@Override
	public boolean onBackPressed()
	{
		// true means the back event is consumed while the confirm dialog is open; with no changes
		// the default back handling runs.
		if(confirmLeave())
			return true;
		else
			return super.onBackPressed();
	}

	@Override
	public boolean onNavigateUp()
	{
		if(confirmLeave())
			return true;
		else
			return super.onNavigateUp();
	}

	/**
	 * Syncs the text inputs first so typed but unsaved text counts as a change; the page closes
	 * only when the user confirms giving up.
	 */
	private boolean confirmLeave()
	{
		if (!syncFormFromViews())
		{
			return false;
		}
		else
		{
			ConfirmDialog.show(getActivity(), R.string.msg_will_giveup_action, new ConfirmDialog.OnActionConfirmedListener()
			{
				@Override
				public void onActionConfirmed(DialogInterface dialog, int which)
				{
					finish();
				}
			});
			
			return true;
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		    case ID_RIGHT:
		    {
		    	// Builds a copy with id, location, area, landline, license and status cleared, so
		    	// the copy page opens in the prefilled new mode.
		    	if(form != null && !TextUtils.isEmpty(form.streetId))
		    	{
		    		StreetFormParams streetFormParams = new StreetFormParams();
					streetFormParams.street = form.copy();
					streetFormParams.street.streetId = null;
					streetFormParams.street.streetAddress = null;
		    		streetFormParams.street.area = null;
		    		streetFormParams.street.businessArea = null;
		    		streetFormParams.street.longitude = 0;
					streetFormParams.street.latitude = 0;
		    		streetFormParams.street.contactTel = null;
		    		streetFormParams.street.licenseUrl = null;
					// A status of -1 gives the copy a status that is not taken from the source
					// street.
					streetFormParams.street.status = -1;
		    		
					ReplaceActivity.startPage(getActivity(), "StreetFormPage", streetFormParams.toBundle(), 1001);
		    	}
		    }
		    break;
		    case R.id.addressSelect:
			{
				// Seeds the address screen from the form on first use so it opens with the current
				// address and coordinates.
				if (addressResult == null)
				{
					addressResult = new AddressInfo();

					if (form != null)
					{
						addressResult.address = form.streetAddress;
						addressResult.area = form.area;
						addressResult.businessArea = form.businessArea;
						addressResult.longitude = form.longitude;
						addressResult.latitude = form.latitude;
					}
				}
				
				Intent intent = new Intent(getActivity(), AddressSetActivity.class);
    			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    			intent.putExtras(addressResult.toBundle());
    			
    			getActivity().startActivityForResult(intent, 2001);
			}
			break;
			case R.id.industrySelect:
			{
				IndustryDialog.show(getActivity(), new IndustryDialog.OnSelectedListener()
				{
					@Override
					public void onSelected(Mark item, DialogFragment dialog)
					{
						industryButton.setText(item.getText());
						
						// Only the id and text of the chosen item are kept; the other two Industry
						// arguments are 0.
						form.setIndustry(new Industry(item.getIdentity(), 0, item.getText(), 0));
					}
				});
			}
			break;
			case R.id.jobsSelect:
			{
				// This local Bundle hides the params field, so the field is reached as
				// this.params.
				Bundle params = new Bundle();
				params.putBoolean(ExtraKeyResolver.resolve(ItemState.VIEWONLY), true);
				
				// The job page gets the exclusion list for a blank new street and the job list
				// otherwise, plus a flag saying which one it is.
				boolean exclude = this.params.street == null;
				
				params.putParcelableArray(ExtraKeyResolver.resolve(ObjectType.JOBS), 
						exclude ? form.excludeJobs : form.jobs);
				params.putBoolean(ExtraKeyResolver.resolve(UserField.FLAG), exclude);

				ReplaceActivity.startPage(getActivity(), "MyJobPage", params, 2003);
			}
			break;
		    case R.id.albumSelect:
		    {
		    	Bundle params = new Bundle();
		    	params.putParcelableArrayList(ExtraKeyResolver.resolve(ObjectType.DATA), form.albums);
		    	params.putParcelable(ExtraKeyResolver.resolve(ObjectType.POSTER), form.posterUrl);
		    	
		    	ReplaceActivity.startPage(getActivity(), "StreetFormAlbumPage", 
		    			params, 2002);
		    }
		    break;
			case R.id.streetAreaSelect:
			{
				// The picked area comes back through onItemSelected under this view id.
				ListDialogFragment.show(getActivity(), this.getFragmentManager(), this,
						R.string.street_area, view.getId(), AreaDictionary
								.getAreas(getActivity()));
			}
			break;
			case R.id.groupSelect:
			{
				Bundle params = new Bundle();
				params.putParcelable(ExtraKeyResolver.resolve(ObjectType.STREET_GROUP), 
						form.streetGroup);
				
				ReplaceActivity.startPage(getActivity(), "MyStreetGroupPage", 
						params, 2004);
			}
			break;
			case R.id.licenseContainer:
			{
		        PhotoSelectorActivity.startSelect(getActivity(), 
		        		2005, 
		        		getString(R.string.title_choose_license), 1);
			}
			break;
			case ID_UPLOAD:
			{
				// Validation runs first; if nothing changed the page closes without uploading,
				// still reporting NEW when a group was created.
				if(validateInput())
    			{
					if(!syncFormFromViews())
		    		{
						if(newStreet)
						{
							Intent intent = new Intent();
		    				intent.putExtra(ExtraKeyResolver.resolve(ItemState.NEW), true);
		    				finishWithResult(Activity.RESULT_OK, intent);
		    				return;
						}
						else
						{
			    			finish();
			    			return;
						}
		    		}
					
					// Reached only when the inputs are valid and the form reports changes.
					startUpload();
    			}
			}
			break;
		}
	}

	final void startUpload()
	{
		// The queue is rebuilt on each submit, so pictures already uploaded in an earlier try are
		// skipped by their needsUpload flag.
		if(uploadQueue == null)
			uploadQueue = new ArrayList<ImageUrl>();
		
		uploadQueue.clear();
		
		// Picture types: 0 poster, 1 album, 2 license
		if(form.posterUrl.needsUpload)
		{
			form.posterUrl.type = 0;
			form.posterUrl.title = getString(R.string.street_poster);
			
			uploadQueue.add(form.posterUrl);
		}
		
		if(form.albums != null)
		{
			// Only pictures still needing upload are numbered: albums [uploaded, new, new] get
			// positions 1 and 2 in their titles.
			int albumPosition = 1;
			for(ImageUrl album : form.albums)
			{
				if(album.needsUpload)
				{
					album.type = 1;
					album.title = getString(R.string.format_street_album_position_name, albumPosition);
					uploadQueue.add(album);
					albumPosition++;
				}
			}
		}
		
		if(licensePhoto != null)
			uploadQueue.add(licensePhoto);
		
		// One loading dialog is created and reused across submits; tasks 1 to 3 set its message.
		if(loadingDialog == null)
    	{
    		loadingDialog = LoadingDialog.create(getActivity());
    	}
    	
    	loadingDialog.show();
		
		// With nothing to upload the form goes straight to submit; otherwise the first picture is
		// taken off the queue for task 1.
		if(uploadQueue.isEmpty())
			startTask(3);
		else
		{
			currentUpload = uploadQueue.remove(0);
			
			startTask(1);
		}
	}
	
	/**
	 * Checks run in screen order and only the first failure is shown as a toast; the landline is
	 * not checked.
	 */
	final boolean validateInput()
	{
		if(form.posterUrl == null || TextUtils.isEmpty(form.posterUrl.path))
		{
			showToast(getString(R.string.failed_empty, getString(R.string.street_poster)));
		}
		else if (InputValidator.isViewEmpty(streetNameInput))
		{
			showToast(getString(R.string.failed_empty, getString(R.string.street_name)));
		}
		else if (form.streetArea == null)
		{
			showToast(getString(R.string.failed_empty, getString(R.string.street_area)));
		}
		else if (InputValidator.isViewEmpty(addressButton))
		{
			showToast(getString(R.string.failed_empty, getString(R.string.street_address)));
		}
		else if (form.industry == null)
		{
			showToast(getString(R.string.failed_empty, getString(R.string.street_industry)));
		}
		else if (InputValidator.isViewEmpty(contactInput))
		{
			showToast(getString(R.string.failed_empty, getString(R.string.street_contact)));
		}
		else
		{
			// checkPhoneFormat returns an error message, and an empty one means the mobile number
			// is accepted.
			String mobileErrMsg = InputValidator.checkPhoneFormat(contactMobileInput);
			if(!TextUtils.isEmpty(mobileErrMsg))
			{
				showToast(mobileErrMsg);
			}
			else
			{
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Copies the text inputs into form and returns form.hasChanged(), so what counts as a change
	 * is decided by StreetForm; a null form counts as unchanged.
	 */
	final boolean syncFormFromViews()
	{
		if (form == null)
			return false;

		if(!formChanged)
			formChanged = StringUtil.isDifferent(form.streetName, streetNameInput.getText().toString());
			
		form.setStreetName(streetNameInput.getText().toString());
		
		if(!formChanged)
			formChanged = StringUtil.isDifferent(form.contact, contactInput.getText().toString());
		
		form.setContact(contactInput.getText().toString());

		form.setContactMobile(contactMobileInput.getText().toString());

		// A null landline text is stored as an empty string.
		if (contactTelInput.getText() != null)
			form.setContactTel(contactTelInput.getText().toString());
		else
			form.setContactTel("");
		
		return form.hasChanged();
	}

	@Override
	public void onItemSelected(int actionId, int resultCode, String result,
			TextIdentifiable newValue)
	{
		switch (actionId)
		{
			case R.id.streetAreaSelect:
			{
				areaButton.setText(result);
				// The area dialog supplies a Mark, which becomes the form's street area.
				form.setStreetArea((Mark) newValue);
			}
			break;
		}
	}

	/**
	 * Casts to Button and makes this fragment the click listener; the license container is wired
	 * without the cast.
	 */
	private Button findClickableButton(View view, int viewId)
	{
		Button button = (Button) view.findViewById(viewId);
		button.setOnClickListener(this);

		return button;
	}

	/**
	 * Writes every form value into its view; used after a prefilled start and after edit details
	 * load.
	 */
	private void fillViews()
	{
		if (form == null)
			return;
		
		if(form.getAlbumCount() > 0)
		{
			albumButton.setText(getString(R.string.format_street_album_count,
					form.getAlbumCount()));
		}
		else
		{
			albumButton.setText("");
		}
		
		// The job label is left as it is when the form has no job list.
		if(form.jobs != null)
		{
			jobsButton.setText(getString(R.string.format_street_seeking_job_count, 
					form.jobs.length));
		}

		streetNameInput.setText(form.streetName);

		if (form.streetArea != null)
			areaButton.setText(form.streetArea.getText());

		addressButton.setText(form.streetAddress);

		if (form.industry != null)
			industryButton.setText(form.industry.name);

		contactInput.setText(form.contact);
		contactMobileInput.setText(form.contactMobile);
		contactTelInput.setText(form.contactTel);

		if (form.streetGroup != null)
			groupButton.setText(form.streetGroup.name);
		
		// A stored license is loaded from its full URL; otherwise the add-picture placeholder is
		// shown.
		if (!TextUtils.isEmpty(form.licenseUrl))
    	{
			loadImage(form.getLicenseFullUrl(), licenseImage);
    	}else{
    		licenseImage.setImageResource(R.drawable.ic_add_pic); 
    	}
	}

	@Override
	public boolean onTaskStart(int taskId, boolean fromCache, Object[] params)
	{
		// Task ids: 0 loads the street, 1 and 2 upload pictures, 3 submits the form
		if(taskId == 0)
		{
			// Task 0 uses the page's own loading state; the other tasks update the dialog opened
			// by startUpload.
			showLoading(true);
		}else if(taskId == 1 || taskId == 2)
		{
			loadingDialog.setMessage(getString(R.string.format_street_upload_picture, currentUpload.title));
		}else if(taskId == 3){
			loadingDialog.setMessage(R.string.msg_street_updating);
		}
			
		return super.onTaskStart(taskId, fromCache, params);
	}

	@Override
	public Object[] requestData(int taskId, Object[] params) throws ApiNetworkException,
			RequestException, ApiResponseException
	{
		if (taskId == 0)
		{
			// this.params is the field; the method parameter of the same name hides it.
			return new Object[] { StreetService.getStreetDetail(getActivity(), this.params.street.streetId) };
		}
		else if(taskId == 1 || taskId == 2)
		{
			try
			{
				if(currentUpload != null)
				{
					// Each picture type uses its own upload call and writes the remote name back
					// into the matching form field.
					if(currentUpload.type == 0)
					{
						form.updatePosterName(ImageUploader.uploadWatermarkedImage(currentUpload.path));
					}else if(currentUpload.type == 1)
					{
						String remoteName = ImageUploader.uploadImageNamed(currentUpload.path, "");
						form.updateAlbumsName(currentUpload.path, remoteName);
					}else if(currentUpload.type == 2)
					{
						String remoteName = ImageUploader.uploadImageFile(currentUpload.path);
						form.setLicenseUrl(remoteName);
					}
					
					// Cleared only after a successful upload; if an upload throws, the flag stays
					// set and onTaskSuccess stops the queue because of it.
					currentUpload.needsUpload = false;
				}
			} catch (Exception e)
			{
				ImageUploader.reportError(getActivity(), e);
				e.printStackTrace();
			}
			return new Object[]{"next"};
		}
		else if (taskId == 3)
		{
			if(this.params.street != null && !TextUtils.isEmpty(this.params.street.streetId))
			{
			   // An edit sends form.editForm; a new street, including a copy, submits the whole
			   // form.
			   return new Object[] { StreetService.updateStreet(getActivity(), form.editForm) };
			}
			else
			{	
				StreetDetailResponse response = StreetService.submitStreet(getActivity(), form);
				if(response.isSuccess())
				{
					try
					{
						// After a successful submit the publisher data is reloaded.
						PublisherService.loadPublisher(this.getActivity());
					} catch (Exception e)
					{
						// Failure here is ignored; the street has already been submitted
					}
				}
				
			    return new Object[] { response };
			}
		}

		return super.requestData(taskId, params);
	}
	
	@Override
	public void onRequestFailed(int taskId, TaskResult result, boolean fromCache,
			Object[] params)
	{
		super.onRequestFailed(taskId, result, fromCache, params);
		
		if(taskId == 1 || taskId == 2)
		{
			// The loading dialog is closed for upload and submit failures; the toast picks add or
			// edit by whether params.street is null, so a copy gets the edit message.
			loadingDialog.dismiss();
			
			showToast(R.string.msg_upload_failed);
		}else if(taskId == 3)
		{
			loadingDialog.dismiss();
			
			if(this.params.street == null)
			{
				showToast(getString(R.string.msg_add_failed));
			}
			else
			{
				showToast(getString(R.string.msg_edit_failed));
			}
		}
	}

	@Override
	public void onTaskSuccess(int taskId, Object[] result, boolean fromCache,
			Object[] params)
	{
		if (taskId == 0)
		{
			showLoading(false);
			
			StreetDetailResponse response = (StreetDetailResponse) result[0];

			// A failed detail load closes the page; on success the server version replaces form
			// and gets prepareEdit before the views are filled.
			if(!response.isSuccess())
			    finish();
			else
			{
				form = response.formatResponse(getActivity());
				form.prepareEdit();
				
				fillViews();
			}
		}
		else if(taskId == 1 || taskId == 2)
		{
			// A flag still set means the upload threw in requestData: the chain stops, showing the
			// poster error for type 0 and the general one otherwise.
			if(currentUpload.needsUpload)
			{
				loadingDialog.dismiss();
				showToast(currentUpload.type == 0 ? R.string.msg_upload_poster_failed : R.string.msg_upload_failed);
			}else if(!uploadQueue.isEmpty())
			{
				currentUpload = uploadQueue.remove(0);
				// Alternates between the two upload task ids
				if(taskId == 1)
					startTask(2);
				else
					startTask(1);
			}else
				startTask(3);
		}else if(taskId == 3)
		{
			loadingDialog.dismiss();
			
			StreetDetailResponse response = (StreetDetailResponse) result[0];
			
			if(response.isSuccess())
			{
				// A new street and a copy both report CHANGED, with NEW taken from the group
				// screen.
				if(this.params.street == null || TextUtils.isEmpty(this.params.street.streetId))
				{
					showToast(getString(R.string.msg_add_success));
					form.streetId = response.streetId;
					Intent intent = new Intent();
    				intent.putExtra(ExtraKeyResolver.resolve(ItemState.CHANGED), true);
    				intent.putExtra(ExtraKeyResolver.resolve(ItemState.NEW), newStreet);
    				finishWithResult(Activity.RESULT_OK, intent);
    				return;
				}
				else
				{
					showToast(getString(R.string.msg_edit_success));
					// An edit reports NEW if a group was created, else UPDATE if name, contact or
					// address changed, else closes without a result.
					if(newStreet)
					{
						Intent intent = new Intent();
	    				intent.putExtra(ExtraKeyResolver.resolve(ItemState.NEW), true);
	    				finishWithResult(Activity.RESULT_OK, intent);
	    				return;
					}
					else if(formChanged)
					{
						Intent intent = new Intent();
	    				intent.putExtra(ExtraKeyResolver.resolve(ItemState.UPDATE), true);
	    				finishWithResult(Activity.RESULT_OK, intent);
	    				return;
					}
						
					finish();
				}
			}
			else
			{	
				CharSequence errMsg = null;
				// The server's message is preferred; without one the add or edit failure text is
				// chosen by whether params.street is null.
				if (response.hasMessage())
					errMsg = response.msg;
				else
				{
					if(this.params.street == null)
					{
						errMsg = getString(R.string.msg_add_failed);
					}
					else
					{
						errMsg = getString(R.string.msg_edit_failed);
					}
				}
				
				showToast(errMsg);
			}
		}
	}
}
