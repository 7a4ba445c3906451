/*
 * Builds FacebookConnectView in code and binds it. build constructs the instance and calls
 * onFinishInflate, which inflates view_facebook_connect into this view. It then fires the
 * instance's notifier, so onViewChanged binds the description, the flipper and the sign-in button
 * and calls afterViews. The constructor's init_ must register this object on that notifier before
 * onFinishInflate fires it.
 */
package com.valberex.architecture.view.fbconnect;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valberex.architecture.R;
import com.valberex.architecture.component.user.fragment.FacebookConnectViewListener;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FacebookConnectView_ extends FacebookConnectView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps onFinishInflate from inflating the layout a second time, which would add a second set
     * of children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FacebookConnectView_(Context context, String descriptionText, FacebookConnectViewListener listener) {
        super(context, descriptionText, listener);
        init_();
    }

    public static FacebookConnectView build(Context context, String descriptionText, FacebookConnectViewListener listener) {
        FacebookConnectView_ instance = new FacebookConnectView_(context, descriptionText, listener);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this view as the root, so the layout's views become its children and
            // findViewById can reach them.
            inflate(getContext(), R.layout.view_facebook_connect, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this instance's notifier the current one so the registration below
        // targets it, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvDescription = ((TextView) hasViews.internalFindViewById(R.id.tvDescription));
        vfContent = ((ViewFlipper) hasViews.internalFindViewById(R.id.vfContent));
        View view_bFacebookSignIn = hasViews.internalFindViewById(R.id.bFacebookSignIn);
        // The click handler is attached only when the button exists in the layout.
        if (view_bFacebookSignIn!= null) {
            view_bFacebookSignIn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FacebookConnectView_.this.bFacebookSignInClicked();
                }

            }
            );
        }
        // afterViews writes descriptionText into tvDescription, so it must run after the lookup
        // above.
        afterViews();
    }

}
