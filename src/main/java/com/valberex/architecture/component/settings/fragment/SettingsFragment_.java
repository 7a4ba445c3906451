/*
 * Concrete settings fragment that supplies SettingsFragment's dependencies and view callbacks.
 * onCreate installs this fragment's view-change notifier, fills each dependency field from the
 * singleton getInstance_ factories using the host activity, runs afterInject, and only then lets
 * the superclass create. The root view is kept from onCreateView to onDestroyView, so lookups by
 * id work only while a view exists. onViewCreated then tells registered listeners the views are
 * ready. A builder creates instances with their arguments, and a map stores one bean per class.
 */
package com.valberex.architecture.component.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.component.network.HeaderHelper_;
import com.valberex.architecture.component.network.network.CacheStorage_;
import com.valberex.architecture.component.network.network.VolleyHandler_;
import com.valberex.architecture.component.settings.ValberexUserSettingsComponent_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.component.support.model.FaqModel_;
import com.valberex.architecture.component.triprecording.TripSavingHelper_;
import com.valberex.architecture.component.user.repository.model.SessionModel_;
import com.valberex.architecture.component.user.repository.model.UserLanguageModel_;
import com.valberex.architecture.component.user.repository.model.UserModel_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsFragment_
    extends SettingsFragment
    implements HasViews, BeanHolder
{

    /**
     * Each fragment owns its notifier, so view-ready callbacks from one instance never reach
     * another.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around injection and super.onCreate, so anything registering
        // then attaches to this fragment. Restoring the previous notifier keeps nested creations
        // separate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the superclass sees every field already set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View > T internalFindViewById(int id) {
        // Returns null before the view exists or after it is destroyed. The cast trusts the
        // caller's expected type.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference after destruction keeps lookups from reaching a dead view and
        // lets it be collected.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Passing this fragment ties the model bindings to it, unlike the other factories, which
        // take only the activity.
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
        topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
        userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
        settingsComponent = ValberexUserSettingsComponent_.getInstance_(getActivity());
        userLanguageModel = UserLanguageModel_.getInstance_(getActivity());
        userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
        userModel = UserModel_.getInstance_(getActivity());
        sessionModel = SessionModel_.getInstance_(getActivity());
        volleyHandler = VolleyHandler_.getInstance_(getActivity());
        headerHelper = HeaderHelper_.getInstance_(getActivity());
        cacheStorage = CacheStorage_.getInstance_(getActivity());
        faqModel = FaqModel_.getInstance_(getActivity());
        tripSavingHelper = TripSavingHelper_.getInstance_(getActivity());
        // Called after every field is set, so afterInject can use any dependency.
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are notified after the superclass has handled the view, so they see it fully
        // set up.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SettingsFragment_ .FragmentBuilder_ builder() {
        return new SettingsFragment_ .FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T >T getBean(Class<T> beanClass) {
        // Returns null when no bean was stored for the class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T >void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(beanClass, bean);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SettingsFragment_.FragmentBuilder_, SettingsFragment>
    {


        @Override
        public SettingsFragment build() {
            SettingsFragment_ fragment_ = new SettingsFragment_();
            // The arguments collected by the builder are attached before the fragment is returned,
            // so they exist before it is added.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
