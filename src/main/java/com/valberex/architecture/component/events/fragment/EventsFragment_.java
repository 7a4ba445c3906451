/*
 * Subclass that does this fragment's dependency wiring and view tracking. onCreate installs its
 * own view-change notifier, and init_ sets each injected field from its shared getInstance_ source
 * and then calls afterInject; the previous notifier is restored afterwards. The inflated content
 * view is kept for internalFindViewById from onCreateView until onDestroyView. onViewCreated
 * notifies listeners registered on the notifier. FragmentBuilder_ creates instances carrying the
 * builder's arguments. A per-fragment map stores beans keyed by class.
 */
package com.valberex.architecture.component.events.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.component.events.model.EventsModel_;
import com.valberex.architecture.component.network.HeaderHelper_;
import com.valberex.architecture.component.network.model.NetworkStateModel_;
import com.valberex.architecture.component.network.network.VolleyHandler_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.component.user.repository.model.UserModel_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EventsFragment_
    extends EventsFragment
    implements BeanHolder, HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate, so base setup already sees the injected fields.
        // Registrations made during init_ go to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference so the destroyed view is not kept by the fragment.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Passes this fragment to the binder along with the activity.
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
        topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
        userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
        userModel = UserModel_.getInstance_(getActivity());
        eventsModel = EventsModel_.getInstance_(getActivity());
        volleyHandler = VolleyHandler_.getInstance_(getActivity());
        headerHelper = HeaderHelper_.getInstance_(getActivity());
        networkStateModel = NetworkStateModel_.getInstance_(getActivity());
        // Called last, after every injected field is set.
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notification comes after super.onViewCreated, so listeners see a created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EventsFragment_.FragmentBuilder_ builder() {
        return new EventsFragment_.FragmentBuilder_();
    }

    @Override
    public <T>
    T getBean(Class<T> clazz) {
        // Unchecked cast; returns null when no bean is stored for the class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T>
    void putBean(Class<T> clazz, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(clazz, bean);
    }

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    public static class FragmentBuilder_
        extends FragmentBuilder<EventsFragment_.FragmentBuilder_, EventsFragment>
    {


        @Override
        public EventsFragment build() {
            EventsFragment_ fragment_ = new EventsFragment_();
            // args come from the FragmentBuilder base, filled by the builder's argument methods.
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}
