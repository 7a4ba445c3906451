/*
 * Asks the user to sign in with Facebook. It shows a description passed in by the caller, sends
 * the sign-in tap to the listener, and uses a ViewFlipper to switch between the content page
 * (child 0) and the progress page (child 1). The presenter drives it through showProgress,
 * onFacebookLoginFailed and the notify methods, while the subclass FacebookConnectView_ inflates
 * the layout and binds the fields.
 */
package com.valberex.architecture.view.fbconnect;

import android.content.Context;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valberex.architecture.R;
import com.valberex.architecture.component.user.fragment.FacebookConnectViewListener;
import com.valberex.architecture.component.user.fragment.FacebookConnectViewPresenter;
import com.valberex.architecture.view.BaseView;

public class FacebookConnectView extends BaseView implements FacebookConnectViewPresenter {
    private final FacebookConnectViewListener listener;

    TextView tvDescription;
    ViewFlipper vfContent;

    /**
     * Kept until afterViews, because tvDescription is not yet bound when the constructor runs.
     */
    private final String descriptionText;

    public FacebookConnectView(Context context, String descriptionText, FacebookConnectViewListener listener) {
        super(context);
        this.descriptionText = descriptionText;
        this.listener = listener;
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        tvDescription.setText(descriptionText);
    }

    void bFacebookSignInClicked() {
        listener.onFacebookSignInClicked();
    }

    @Override
    public void onFacebookLoginFailed() {
        // Switches back from the progress page to child 0 so the sign-in button is visible again,
        // then shows the error.
        vfContent.setDisplayedChild(0);
        notifyLong(R.string.err_request_failed);
    }

    @Override
    public void showProgress() {
        vfContent.setDisplayedChild(1);
    }

    @Override
    public void notifyFacebookUserAlreadyConnected() {
        notifyLong(R.string.err_facebook_account_conflict);
    }

    @Override
    public void notifyNoInternetConnection() {
        notifyShort(R.string.err_no_internet_connection);
    }
}
