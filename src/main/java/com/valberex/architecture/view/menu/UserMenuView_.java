/*
 * A concrete subclass of UserMenuView that binds its annotated fields to child views, attaches
 * click listeners and moves the vehicle-alert toggles onto the main thread. The constructor runs
 * afterInject while this instance's notifier is installed and registers the instance as its own
 * view-changed listener. The first onFinishInflate fires that notifier, which calls onViewChanged
 * to look up the children, wire the taps and then call afterViews. That first call comes either
 * from XML inflation or from build. No layout is inflated here, so the child views must already
 * exist, for example as content declared in XML.
 */
package com.valberex.architecture.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valberex.architecture.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserMenuView_
    extends UserMenuView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes binding happen only once, even when onFinishInflate is reached both through build and
     * through the framework.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Holds this instance's view-changed listeners; onFinishInflate notifies it to start field
     * binding.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserMenuView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Entry point for creating the view in code: nothing inflates it there, so onFinishInflate is
     * called directly to bind the views before the instance is returned.
     */
    public static UserMenuView build(Context context, AttributeSet attrs) {
        UserMenuView_ instance = new UserMenuView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Only the first call binds; later calls skip straight to the superclass.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, including repeats, so the base class always gets its finish-inflate
        // callback.
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier as the current one, so the registration and anything
        // afterInject registers go to this instance; restoring the previous notifier afterwards
        // leaves an outer construction in progress unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is not among this view's descendants; the fields
        // then stay null, and the show/hide methods that use them would throw.
        ivFacebook = hasViews.internalFindViewById(R.id.ivFacebook);
        ivTwitter = hasViews.internalFindViewById(R.id.ivTwitter);
        ivInstagram = hasViews.internalFindViewById(R.id.ivInstagram);
        ivWeb = hasViews.internalFindViewById(R.id.ivWeb);
        bLocateVehicle = hasViews.internalFindViewById(R.id.bLocateVehicle);
        ivDiagnosticsWarningIcon = hasViews.internalFindViewById(R.id.ivDiagnosticsWarningIcon);
        bInsurance = hasViews.internalFindViewById(R.id.bInsurance);
        // These buttons have no fields in the base class, so they are kept only in locals long
        // enough to attach click listeners.
        View view_bEvents = hasViews.internalFindViewById(R.id.bEvents);
        View view_bMap = hasViews.internalFindViewById(R.id.bMap);
        View view_bDashboard = hasViews.internalFindViewById(R.id.bDashboard);
        View view_bVehicle = hasViews.internalFindViewById(R.id.bVehicle);
        View view_bSupport = hasViews.internalFindViewById(R.id.bSupport);
        View view_bSettings = hasViews.internalFindViewById(R.id.bSettings);
        // Each listener is attached only when the view was found, so a missing child simply gets
        // no tap handling instead of causing a crash.
        if (ivFacebook!= null) {
            ivFacebook.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivFacebookClicked();
                }

            });
        }
        if (ivWeb!= null) {
            ivWeb.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivWebClicked();
                }

            });
        }
        if (view_bEvents!= null) {
            view_bEvents.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    bEventsClicked();
                }

            });
        }
        if (bLocateVehicle!= null) {
            bLocateVehicle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    bLocateVehicleClicked();
                }

            });
        }
        if (ivTwitter!= null) {
            ivTwitter.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivTwitterClicked();
                }

            });
        }
        if (ivInstagram!= null) {
            ivInstagram.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivInstagramClicked();
                }

            });
        }
        if (bInsurance!= null) {
            bInsurance.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    bInsuranceClicked();
                }

            });
        }
        if (view_bMap!= null) {
            view_bMap.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    bMapClicked();
                }

            });
        }
        if (view_bDashboard!= null) {
            view_bDashboard.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    bDashboardClicked();
                }

            });
        }
        if (view_bVehicle!= null) {
            view_bVehicle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    bVehicleClicked();
                }

            });
        }
        if (view_bSupport!= null) {
            view_bSupport.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    bSupportClicked();
                }

            });
        }
        if (view_bSettings!= null) {
            view_bSettings.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    bSettingsClicked();
                }

            });
        }
        // Called last, after every field is assigned and every listener attached, so afterViews
        // can rely on the bound views.
        afterViews();
    }

    @Override
    public void hideVehicleAlert() {
        // The superclass call is wrapped in a Runnable and handed to the main thread with zero
        // delay, so callers on background threads may use it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Calls the base implementation, which sets the icon to GONE.
                UserMenuView_.super.hideVehicleAlert();
            }

        }
        , 0L);
    }

    @Override
    public void showVehicleAlert() {
        // Same main-thread hand-off as hideVehicleAlert, here to show the warning icon.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserMenuView_.super.showVehicleAlert();
            }

        }
        , 0L);
    }

}
