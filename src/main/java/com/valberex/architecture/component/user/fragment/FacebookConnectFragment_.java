/*
 * Subclass that supplies FacebookConnectFragment's dependencies and tracks its root view. onCreate
 * swaps in this instance's OnViewChangedNotifier, fills the injected fields from per-activity
 * instances, runs the parent onCreate and then restores the previous notifier. onCreateView keeps
 * the returned view so internalFindViewById can search it, onDestroyView drops it, and
 * onViewCreated tells registered listeners that the views are ready. FragmentBuilder_ creates
 * instances that carry the builder's arguments.
 */
package com.valberex.architecture.component.user.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public final class FacebookConnectFragment_
    extends FacebookConnectFragment
    implements HasViews, BeanHolder
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-fragment bean registry keyed by class, read by getBean and filled by putBean; a lookup
     * for a class that was never put yields null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so fields such as userModel and networkStateModel
        // are already set when the parent onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        // Returns null before onCreateView and after onDestroyView, when no root view is held.
        if (view == null) {
            return null;
        } else {
            return ((T) view.findViewById(id));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectionInitialization();
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void injectionInitialization() {
        // Assigns fields of this class's parents, including base-controller fields such as
        // modelListenerBinder and topicHandler, each looked up with the current activity.
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
        topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
        userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
        userModel = UserModel_.getInstance_(getActivity());
        volleyHandler = VolleyHandler_.getInstance_(getActivity());
        headerHelper = HeaderHelper_.getInstance_(getActivity());
        networkStateModel = NetworkStateModel_.getInstance_(getActivity());
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FacebookConnectFragment>
    {


        @Override
        public FacebookConnectFragment build() {
            FacebookConnectFragment_ fragment_ = new FacebookConnectFragment_();
            // Each build() returns a new instance carrying the arguments bundle collected by the
            // builder.
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}
