/*
 * Subclass of UserProfileSettingsFragment that assigns its fields from each bean's getInstance_,
 * keeps its content view, runs afterViews once the view exists, and moves getBitmapFromUri onto a
 * background thread. onCreate makes the fragment's own notifier current, so init_ registers the
 * fragment with it. All fields and afterInject are set before the base onCreate. onCreateView
 * takes the superclass view or inflates view_user_profile_settings, onViewCreated fires the
 * notifier, and onViewChanged calls afterViews. builder() returns a builder whose build creates a
 * UserProfileSettingsFragment_ with its arguments.
 */
package com.valberex.architecture.component.user.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.R;
import com.valberex.architecture.component.network.HeaderHelper_;
import com.valberex.architecture.component.network.model.NetworkStateModel_;
import com.valberex.architecture.component.network.model.UserApiContextModel_;
import com.valberex.architecture.component.network.network.VolleyHandler_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.component.user.repository.model.UserModel_;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserProfileSettingsFragment_
    extends UserProfileSettingsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered while it is current during onCreate; it is notified from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store for BeanHolder; a putBean for a class already present replaces its value.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current while injecting, so listeners registered in init_
        // attach to it; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are set before super.onCreate, so the base class never sees them empty.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Put back, so registrations made after onCreate go to whichever notifier was current
        // before.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass is used instead of the layout below.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Only used when the superclass supplies no view; the fragment manager adds it to the
            // container.
            contentView_ = inflater.inflate(R.layout.view_user_profile_settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference to the destroyed view tree.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The listener binder is the only bean here that is given this fragment as well as the
        // activity.
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
        topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
        userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
        userModel = UserModel_.getInstance_(getActivity());
        volleyHandler = VolleyHandler_.getInstance_(getActivity());
        headerHelper = HeaderHelper_.getInstance_(getActivity());
        userVehicleModel = UserVehicleModel_.getInstance_(getActivity());
        networkStateModel = NetworkStateModel_.getInstance_(getActivity());
        // Every bean is taken through getActivity(), which is attached by the time onCreate runs.
        userApiContextModel = UserApiContextModel_.getInstance_(getActivity());
        // afterInject can rely on every field above, but not on any view.
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View callbacks fire only once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UserProfileSettingsFragment_.FragmentBuilder_ builder() {
        return new UserProfileSettingsFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Null if nothing was put for beanClass.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Triggered from onViewCreated through the notifier, after super.onViewCreated.
        afterViews();
    }

    /**
     * Callers return at once; the superclass work then runs later on a BackgroundExecutor thread,
     * not the main thread.
     */
    @Override
    void getBitmapFromUri(final Uri selectedImageUri) {
        // Picasso's get() blocks, so the superclass method runs on a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Calls the superclass body directly; calling getBitmapFromUri here would
                    // re-enter this override and queue the task again.
                    UserProfileSettingsFragment_.super.getBitmapFromUri(selectedImageUri);
                } catch (Throwable e) {
                    // A failure is handed to the default uncaught-exception handler on the worker
                    // thread instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<UserProfileSettingsFragment_.FragmentBuilder_, UserProfileSettingsFragment>
    {

        @Override
        public UserProfileSettingsFragment build() {
            // Always the injecting subclass, with the builder's arguments.
            UserProfileSettingsFragment_ fragment_ = new UserProfileSettingsFragment_();
            // The builder's argument Bundle becomes the fragment's arguments, read back through
            // getArguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
