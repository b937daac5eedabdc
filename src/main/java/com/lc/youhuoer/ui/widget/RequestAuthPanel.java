/*
 * A frame that stands in for a piece of content while the user is not signed in. It inflates a
 * layout with a loading indicator and a prompt panel holding a message, a login button and, for
 * non-publisher accounts, a register view. Each of showLoading, showLoginPrompt and showMessage
 * hides the content registered through setContentView, makes the frame visible and picks which
 * inner part shows; hide reverses this. The content is held only by a SoftReference and may be a
 * View or a ViewStateTarget. AuthDialog wraps a new panel in a dialog that already shows the login
 * prompt.
 */
package com.lc.youhuoer.ui.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dialog.BaseDialogFragment;
import com.lc.youhuoer.R;
import com.lc.youhuoer.content.prefs.AccountPrefs;

import java.lang.ref.SoftReference;

/**
 * 快速提示复用控件
 */
public class RequestAuthPanel extends FrameLayout {
    private View loadingView;
    private View notAuthPanel;
    private TextView messageText;
    private Button loginButton;
    private View registerView;

    /**
     * Held softly, so once the garbage collector clears it, setContentVisibility finds null and
     * leaves the content as it was.
     */
    private SoftReference<Object> contentRef;

    /**
     * Filled by the overridden setOnClickListener rather than registered with the frame view.
     */
    OnClickListener clickListener;

    /**
     * Creates an AuthDialog through Fragment.instantiate with no arguments and shows it under an
     * empty tag.
     */
    public static void show(Context context, FragmentManager fm) {
        AuthDialog authDlg = (AuthDialog) Fragment.instantiate(context, AuthDialog.class.getName(), null);
        authDlg.show(fm, "");
    }

    /**
     * Lets content that is not a View follow the panel: setContentVisibility forwards View.VISIBLE
     * or View.GONE to it.
     */
    public static interface ViewStateTarget {
        void applyVisibility(int visibility);
    }

    public RequestAuthPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The frame itself draws nothing; the inflated children still draw.
        setWillNotDraw(true);

        View view = LayoutInflater.from(context).inflate(R.layout.view_should_auth, this, true);

        notAuthPanel = view.findViewById(R.id.notAuthPanel);
        loadingView = view.findViewById(R.id.loading);
        messageText = (TextView) view.findViewById(R.id.message);

        // Read once here to choose the button text, the message and whether the register view
        // exists; showLoginPrompt later updates only the message if the account type changes.
        boolean isPublisher = AccountPrefs.isPublisher(getContext());

        loginButton = (Button) view.findViewById(R.id.login);
        if (isPublisher) {
            loginButton.setText(R.string.action_register_publisher_now);
            messageText.setText(R.string.tip_wel_login_publisher);
        }
        loginButton.setOnClickListener(new LoginClickListener(this, isPublisher));
        // registerView stays null for publishers, which is why the show methods check it before
        // use.
        if (!isPublisher) {
            registerView = view.findViewById(R.id.register);
            registerView.setVisibility(View.VISIBLE);
            registerView.setOnClickListener(new RegisterClickListener(this));
        }
    }

    public RequestAuthPanel(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RequestAuthPanel(Context context) {
        this(context, null);
    }

    /**
     * Shows only the loading indicator inside the panel, with the content hidden.
     */
    public void showLoading() {
        setContentVisibility(View.GONE);
        setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        notAuthPanel.setVisibility(View.GONE);
    }

    /**
     * Re-reads the account type so the message matches the current account, then restores the
     * login button and register view that showMessage may have hidden.
     */
    public void showLoginPrompt() {
        boolean isPublisher = AccountPrefs.isPublisher(getContext());
        messageText.setText(isPublisher ? R.string.tip_wel_login_publisher : R.string.tip_wel_login);
        setContentVisibility(View.GONE);
        setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        notAuthPanel.setVisibility(View.VISIBLE);
        loginButton.setVisibility(View.VISIBLE);
        if (registerView != null) {
            registerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a caller-chosen message with the login and register controls hidden; showLoginPrompt
     * brings them back.
     */
    public void showMessage(int messageResId) {
        messageText.setText(messageResId);
        setContentVisibility(View.GONE);
        setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        notAuthPanel.setVisibility(View.VISIBLE);
        loginButton.setVisibility(View.GONE);
        if (registerView != null) {
            registerView.setVisibility(View.GONE);
        }
    }

    public void hide() {
        setVisibility(View.GONE);
        setContentVisibility(View.VISIBLE);
    }

    /**
     * Dispatches by runtime type: a View gets setVisibility and a ViewStateTarget gets
     * applyVisibility. Any other object, a cleared reference or no content at all is ignored.
     */
    private void setContentVisibility(int visibility) {
        if (contentRef != null) {
            Object content = contentRef.get();
            if (content != null) {
                if (content instanceof View) {
                    ((View) content).setVisibility(visibility);
                } else if (content instanceof ViewStateTarget) {
                    ((ViewStateTarget) content).applyVisibility(visibility);
                }
            }
        }
    }

    /**
     * Replaces any earlier content; the show methods and hide only act on the content held when
     * they run.
     */
    public void setContentView(Object view) {
        contentRef = new SoftReference<Object>(view);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    public static class AuthDialog extends BaseDialogFragment {

        @Override
        protected BaseDialogFragment.Builder buildDialog(BaseDialogFragment.Builder builder) {
            // Built in code, so the three-argument constructor runs with null attributes and
            // defStyle -1.
            RequestAuthPanel panel = new RequestAuthPanel(getActivity());
            int padding = getResources().getDimensionPixelSize(R.dimen.padding_3);
            panel.setPadding(padding, padding, padding, padding);

            // Width and height both use grid_58, giving a square panel.
            int width = getResources().getDimensionPixelSize(R.dimen.grid_58);
            int height = getResources().getDimensionPixelSize(R.dimen.grid_58);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            // Switched to the prompt state before being handed to the builder; no content is set,
            // so only the panel's own parts change.
            panel.showLoginPrompt();
            panel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            builder.setView(panel, params);

            return builder;
        }
    }

}
