/*
 * Completes UserProfileSettingsView for use with an already populated view hierarchy. Construction
 * injects a LayoutInflater and the shared NetworkStateModel, then calls afterInject. Unlike the
 * main settings view, onFinishInflate inflates no layout itself; it looks up views among the
 * children this view already has. It then binds the parent's fields, attaches click and text
 * handlers and calls afterViews. showPickedImage is overridden so the parent's version runs as a
 * task on the main thread.
 */
package com.valberex.architecture.view.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.SwitchCompat;

import com.android.volley.toolbox.NetworkImageView;
import com.valberex.architecture.R;
import com.valberex.architecture.component.network.model.NetworkStateModel_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserProfileSettingsView_
    extends UserProfileSettingsView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the binding in onViewChanged happens once even if onFinishInflate is called
     * repeatedly, for example by build and again by the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserProfileSettingsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Runs onFinishInflate directly because a view created in code does not receive that callback
     * from the framework.
     */
    public static UserProfileSettingsView build(Context context, AttributeSet attrs) {
        UserProfileSettingsView_ instance = new UserProfileSettingsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // No layout is inflated here, so onViewChanged sees only the children already attached
            // when this runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both inputs are set while this instance's notifier is current and before afterInject, so
        // that hook can already use them.
        layoutInflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        networkStateModel = NetworkStateModel_.getInstance_(getContext());
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        etUserName = ((EditText) hasViews.internalFindViewById(R.id.etUserName));
        civAvatar = ((NetworkImageView) hasViews.internalFindViewById(R.id.civAvatar));
        vfUserImage = ((ViewFlipper) hasViews.internalFindViewById(R.id.vfUserImage));
        ivPickedImage = ((ImageView) hasViews.internalFindViewById(R.id.ivPickedImage));
        link_account_panel = hasViews.internalFindViewById(R.id.link_account_panel);
        strava_link_switch = ((SwitchCompat) hasViews.internalFindViewById(R.id.strava_link_switch));
        View view_bDelete = hasViews.internalFindViewById(R.id.bDelete);
        View view_bUserName = hasViews.internalFindViewById(R.id.bUserName);
        if (vfUserImage!= null) {
            vfUserImage.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserProfileSettingsView_.this.vfUserImageClicked();
                }

            }
            );
        }
        if (view_bDelete!= null) {
            view_bDelete.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserProfileSettingsView_.this.bDelete();
                }

            }
            );
        }
        if (view_bUserName!= null) {
            view_bUserName.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserProfileSettingsView_.this.bUserNameClicked();
                }

            }
            );
        }
        // Uses a click listener rather than a checked-change listener, so setChecked calls from
        // setStravaLinked or the offline revert do not re-enter strava_link_switch.
        if (strava_link_switch!= null) {
            strava_link_switch.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserProfileSettingsView_.this.strava_link_switch(((SwitchCompat) view));
                }

            }
            );
        }
        // Looks up the same id as etUserName again, typed as TextView, because the watcher only
        // needs that type.
        final TextView etUserNameView = ((TextView) hasViews.internalFindViewById(R.id.etUserName));
        if (etUserNameView!= null) {
            etUserNameView.addTextChangedListener(new TextWatcher() {


                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Forwards the name on every change. afterTextChanged then runs the length
                    // validation once the edit is applied.
                    UserProfileSettingsView_.this.etUserNameTextChanged(etUserNameView);
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    UserProfileSettingsView_.this.etUserName();
                }

            }
            );
        }
        // Runs after every field and listener is in place. The parent's afterViews dereferences
        // civAvatar, link_account_panel and etUserName without null checks.
        afterViews();
    }

    @Override
    public void showPickedImage(final Bitmap bitmap) {
        // Queues the parent's call on the main thread with no delay, so callers on any thread can
        // use it. The call returns before the image is shown.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserProfileSettingsView_.super.showPickedImage(bitmap);
            }
        }, 0L);
    }

}
