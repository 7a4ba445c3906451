/*
 * onCreate makes this activity's notifier current and runs init_, which reads the intent extra and
 * assigns every bean field before afterInject. It then calls super.onCreate and restores the
 * previous notifier. Each setContentView overload fires the notifier, reaching onViewChanged,
 * which looks up three views and two fragments and then calls afterViews. messageDetailUrl is read
 * at creation and again whenever setIntent replaces the intent. IntentBuilder_ fills the launching
 * Intent and starts it through a fragment, an activity or a plain context.
 */
package com.valberex.architecture.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import androidx.core.app.ActivityCompat;

import com.valberex.architecture.R;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper_;
import com.valberex.architecture.component.displaysettings.model.ScreenTimeoutSettingStateModel_;
import com.valberex.architecture.component.menu.fragment.AfterUpdateWaitModel_;
import com.valberex.architecture.component.navigation.model.NavigationStateModel_;
import com.valberex.architecture.component.navigation.model.RouteCalculationDestinationModel_;
import com.valberex.architecture.component.network.HeaderHelper_;
import com.valberex.architecture.component.network.network.VolleyHandler_;
import com.valberex.architecture.component.shared.model.ApiKeyModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.triprecording.model.TripRecordingStateModel_;
import com.valberex.architecture.component.user.ValberexUserComponent_;
import com.valberex.architecture.component.user.repository.model.UserLanguageModel_;
import com.valberex.architecture.component.user.repository.model.UserModel_;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that fills MainActivity's beans before onCreate, binds its views and fragments from
 * activity_main as soon as MainActivity sets it as content view, then runs afterViews. Start it
 * through intent(context).start().
 */
public final class MainActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key shared by injectExtras_ and IntentBuilder_.messageDetailUrl, so sender and receiver use
     * the same name.
     */
    public static final String MESSAGE_DETAIL_URL_EXTRA = "messageDetailUrl";
    /**
     * One per activity: init_ registers this activity on it, and the setContentView overrides fire
     * it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is current while injecting, so beans that register for view
        // callbacks in init_ attach to it; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are set before super.onCreate, so the activity's own onCreate can use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restored only after super.onCreate, so registrations made by the base onCreate also land
        // on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before any bean is built, so messageDetailUrl is already set when
        // afterInject runs.
        injectExtras_();
        simpleModelListenerBinder = ModelListenerBinderImpl_.getInstance_(this, null);
        apiKeyModel = ApiKeyModel_.getInstance_(this);
        volleyHandler = VolleyHandler_.getInstance_(this);
        userModel = UserModel_.getInstance_(this);
        userVehicleModel = UserVehicleModel_.getInstance_(this);
        userLanguageModel = UserLanguageModel_.getInstance_(this);
        navigationStateModel = NavigationStateModel_.getInstance_(this);
        valberexUserComponent = ValberexUserComponent_.getInstance_(this);
        tripRecordingStateModel = TripRecordingStateModel_.getInstance_(this);
        screenTimeoutSettingStateModel = ScreenTimeoutSettingStateModel_.getInstance_(this);
        afterUpdateWaitModel = AfterUpdateWaitModel_.getInstance_(this);
        cmbtWrapper = CMBTWrapper_.getInstance_(this);
        headerHelper = HeaderHelper_.getInstance_(this);
        routeCalculationDestinationModel = RouteCalculationDestinationModel_.getInstance_(this);
        dashFragmentAnimator = DashFragmentAnimator_.getInstance_(this);
        overlayFragmentManager = OverlayFragmentManager_.getInstance_(this);
        // Runs after every field above is assigned, so it can use any of them.
        afterInject();
    }

    /**
     * Views are bound, and afterViews runs, as soon as the content view is set.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Calling setContentView again rebinds the fields and runs afterViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches the current content; null when the layout has no view with that id.
        return ((T) findViewById(id));
    }

    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    public static MainActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new MainActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A layout without one of these ids leaves that field null, since findViewById returns
        // null.
        drawerLayout = hasViews.internalFindViewById(R.id.drawerLayout);
        slidingUpPanelLayout = hasViews.internalFindViewById(R.id.slidingUpPanelLayout);
        lockButton = hasViews.internalFindViewById(R.id.lockButton);
        // Looked up by container id in the support fragment manager; null when no fragment is
        // there, and the cast keeps null.
        topMenuViewFragment = ((com.valberex.architecture.component.menu.fragment.TopMenuFragment) getSupportFragmentManager().findFragmentById(R.id.topMenuViewFragment));
        newMapFragment = ((com.valberex.arch.fragment.newmap.NewMapFragment) getSupportFragmentManager().findFragmentById(R.id.newMapFragment));
        // Called only after all five fields are assigned, so afterViews can use them.
        afterViews();
    }

    /**
     * A new intent (e.g. through onNewIntent and setIntent) brings its extras in too.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent without the extra leaves the earlier messageDetailUrl in place, since
        // injectExtras_ assigns only when the key is present.
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // No extras, or extras without the key, leave messageDetailUrl unchanged; a key mapped to
        // null sets it to null.
        if (extras_ != null) {
            if (extras_.containsKey(MESSAGE_DETAIL_URL_EXTRA)) {
                messageDetailUrl = extras_.getString(MESSAGE_DETAIL_URL_EXTRA);
            }
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MainActivity_.IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            // The fragment's activity builds the intent, and fragmentSupport_ later routes the
            // start through the fragment so the result is delivered to it.
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // start() comes here with request code -1. From a plain context (not an activity) the
            // request code is dropped.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            // Bound to the context in all three branches, never to the fragment.
            return new PostActivityStarter(context);
        }

        public MainActivity_.IntentBuilder_ messageDetailUrl(String messageDetailUrl) {
            // Stores the value under MESSAGE_DETAIL_URL_EXTRA, where injectExtras_ reads it back,
            // and returns the builder for chaining.
            return super.extra(MESSAGE_DETAIL_URL_EXTRA, messageDetailUrl);
        }

    }

}
