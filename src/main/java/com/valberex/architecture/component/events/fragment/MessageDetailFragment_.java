/*
 * Subclass of MessageDetailFragment that fills its fields and arguments before the parent's
 * onCreate runs, and tracks the inflated view so lookups by id work only while that view exists.
 * onCreate installs this fragment's own OnViewChangedNotifier and runs init_, which reads the
 * messageDetailUrl argument, gets each collaborator through its getInstance_ method and then calls
 * afterInject. Only after that does the parent's onCreate run. onViewCreated later fires the
 * notifier so registered view listeners see the finished view. The nested builder creates
 * instances with the URL argument already placed in the bundle.
 */
package com.valberex.architecture.component.events.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.component.events.model.MessageDetailsModel_;
import com.valberex.architecture.component.network.HeaderHelper_;
import com.valberex.architecture.component.network.network.VolleyHandler_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageDetailFragment_
    extends MessageDetailFragment
    implements BeanHolder, HasViews
{

    /**
     * Bundle key read by injectFragmentArguments_; the builder writes the same key as a literal
     * string.
     */
    public final static String MESSAGE_DETAIL_URL_ARG = "messageDetailUrl";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps this fragment's notifier in place through injection and the parent's onCreate,
        // then restores whichever notifier was installed before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so lookups return null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view reference so it is not held after the view is destroyed, and so
        // internalFindViewById returns null again.
        contentView_ = null;
    }

    /**
     * Order matters: the argument and every collaborator are assigned before afterInject, so that
     * hook sees all of these fields set.
     */
    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
        topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
        userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
        messageDetailsModel = MessageDetailsModel_.getInstance_(getActivity());
        volleyHandler = VolleyHandler_.getInstance_(getActivity());
        headerHelper = HeaderHelper_.getInstance_(getActivity());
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
    public <T> void putBean(Class<T> beanType, T bean) {
        beans_.put(beanType, bean);
    }

    @Override
    public <T> T getBean(Class<T> beanType) {
        // Unchecked cast; returns null when nothing was stored under the type.
        return ((T) beans_.get(beanType));
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or without the key, messageDetailUrl keeps the value it already had.
        if (args_!= null) {
            if (args_.containsKey(MESSAGE_DETAIL_URL_ARG)) {
                messageDetailUrl = args_.getString(MESSAGE_DETAIL_URL_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MessageDetailFragment>
    {


        @Override
        public MessageDetailFragment build() {
            // Builds this subclass so that the injection in onCreate runs, and attaches the
            // arguments collected by the builder.
            MessageDetailFragment_ fragment_ = new MessageDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ messageDetailUrl(String messageDetailUrl) {
            args.putString("messageDetailUrl", messageDetailUrl);
            return this;
        }

    }

}
