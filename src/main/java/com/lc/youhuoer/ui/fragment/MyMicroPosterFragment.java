/*
 * Lets a publisher edit a share title and body, pick from preset pairs held in two string-array
 * resources, and share the text to five channels. The fields start from the pair last saved in the
 * "share_tip" preferences, or from the first preset when none is saved. Sharing is refused while
 * either field is empty, and when saveOnShare is set the current text is saved before sharing. One
 * text watcher, given this fragment, is attached to both fields, and a tip may be posted shortly
 * after resume.
 */
package com.lc.youhuoer.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.dialog.ListDialogFragment;
import com.dialog.ListDialogFragment.OnItemSelectListener;
import com.lc.youhuoer.R;
import com.lc.youhuoer.application.AppSession;
import com.lc.youhuoer.content.service.common.TextIdentifiable;
import com.lc.youhuoer.ui.component.ShareHelper;
import com.lc.youhuoer.util.AppVersionHelper;
import com.lc.youhuoer.util.InputValidator;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class MyMicroPosterFragment extends HeaderBarFragment implements
        OnClickListener, OnItemSelectListener {

    private EditText titleEdit;
    private EditText contentEdit;

    View photoView;

    /**
     * jobTitles and jobContents are parallel arrays: the same index selects a title and its
     * matching body.
     */
    String[] jobTitles;
    private String[] jobContents;
    /**
     * Guards onResume so the delayed share tip is only scheduled while this is false.
     */
    boolean shareTipShown;

    boolean saveOnShare = false;

    /**
     * One watcher instance is attached to both the title and the content fields.
     */
    private TextWatcher textWatcher = new ShareTextWatcher(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resources = getResources();
        jobTitles = resources.getStringArray(R.array.SelfShareJobTitle);
        jobContents = resources.getStringArray(R.array.SelfShareJobContent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_micro_poster_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setHeaderTitle(R.string.menu_share_job);

        titleEdit = (EditText) view.findViewById(R.id.title);
        titleEdit.addTextChangedListener(textWatcher);
        contentEdit = (EditText) view.findViewById(R.id.content);
        contentEdit.addTextChangedListener(textWatcher);
        photoView = view.findViewById(R.id.photo);

        view.findViewById(R.id.shareWechat).setOnClickListener(this);
        view.findViewById(R.id.shareWxcircle).setOnClickListener(this);
        view.findViewById(R.id.shareQq).setOnClickListener(this);
        view.findViewById(R.id.shareQzone).setOnClickListener(this);
        view.findViewById(R.id.shareSms).setOnClickListener(this);

        view.findViewById(R.id.selShareItem).setOnClickListener(this);

        // The fallback uses index 0, so both preset arrays must be non-empty.
        String[] shares = loadSavedShare();
        if (shares == null) {
            shares = new String[]{jobTitles[0], jobContents[0]};
        }

        titleEdit.setText(shares[0]);
        contentEdit.setText(shares[1]);

        try {
            // Places the cursor after the title text; any failure here is ignored so view setup
            // still completes.
            if (shares != null && shares[0] != null) {
                titleEdit.setSelection(shares[0].length());
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tip needs a publisher in the session. It is posted 200 ms later through a Handler
        // created on the thread running onResume.
        if (isPublisher()
                && AppSession.getInstance().publisher != null
                && !shareTipShown) {
            new Handler()
                    .postDelayed(new ShowShareTipRunnable(
                                    MyMicroPosterFragment.this),
                            200L);
        }
    }

    @Override
    public void onClick(View v) {
        // The preset picker is handled before validation, so it opens even when the fields are
        // empty; the view id serves as the dialog's request code.
        if (v.getId() == R.id.selShareItem) {
            ListDialogFragment.show(getActivity(), getFragmentManager(), this,
                    R.string.tip_job_share_title_sel, v.getId(),
                    jobTitles);
            return;
        }

        if (InputValidator.isViewEmpty(titleEdit)) {
            showToast(getString(R.string.failed_empty,
                    getString(R.string.share_title)));
            return;
        }

        if (InputValidator.isViewEmpty(contentEdit)) {
            showToast(getString(R.string.failed_empty,
                    getString(R.string.share_content)));
            return;
        }

        // Text is saved only after both fields pass the empty check.
        if (saveOnShare) {
            saveShareContent(titleEdit.getText().toString(), contentEdit
                    .getText().toString());
        }

        SHARE_MEDIA media = null;
        switch (v.getId()) {
            case R.id.shareWechat:
                media = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.shareWxcircle:
                media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.shareQq:
                media = SHARE_MEDIA.QQ;
                break;
            case R.id.shareQzone:
                media = SHARE_MEDIA.QZONE;
                break;
            case R.id.shareSms:
                media = SHARE_MEDIA.SMS;
                break;
        }
        if (media != null) {
            ShareHelper.shareContent(getActivity(),
                    titleEdit.getText().toString(), contentEdit.getText()
                            .toString(), media, new ShareResultListener(
                            MyMicroPosterFragment.this));
        }
    }

    @Override
    public void onItemSelected(int requestCode, int id, String action,
                                 TextIdentifiable target) {
        // id indexes both arrays, replacing both fields with the chosen preset pair; the keyboard
        // is shown only when the title is non-empty.
        titleEdit.setText(jobTitles[id]);
        contentEdit.setText(jobContents[id]);
        if (!TextUtils.isEmpty(jobTitles[id])) {
            titleEdit.setSelection(jobTitles[id].length());
            AppVersionHelper.showSoftInput(titleEdit);
        }
    }

    private void saveShareContent(String title, String content) {
        // Title and content are written in two separate edits, each committed with apply.
        getActivity()
                .getSharedPreferences("share_tip", Context.MODE_PRIVATE).edit()
                .putString("share_title", title).apply();
        getActivity().getSharedPreferences("share_tip", Context.MODE_PRIVATE).edit()
                .putString("share_content", content).apply();
    }

    private String[] loadSavedShare() {
        SharedPreferences defaultPreferences = getActivity()
                .getSharedPreferences("share_tip", Context.MODE_PRIVATE);
        String shareTitle = defaultPreferences.getString("share_title", "");
        // An empty or missing title means nothing was saved, so the caller falls back to the
        // presets; the content may still come back as an empty string.
        if (TextUtils.isEmpty(shareTitle)) {
            return null;
        }

        return new String[]{shareTitle,
                defaultPreferences.getString("share_content", "")};
    }

}
