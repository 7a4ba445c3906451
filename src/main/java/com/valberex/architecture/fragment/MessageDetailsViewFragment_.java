/*
 * Adds argument injection and view lookup to MessageDetailsViewFragment: the builder stores
 * messageDetailUrl in the arguments Bundle, onCreate copies it back into the field before the
 * parent's onCreate creates the controller, and onCreateView and onViewCreated keep the root view
 * and notify listeners once the view exists.
 */
package com.valberex.architecture.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageDetailsViewFragment_
    extends MessageDetailsViewFragment
    implements HasViews, BeanHolder
{

    /**
     * Bundle key shared by the builder and injectFragmentArguments_.
     */
    public final static String MESSAGE_DETAIL_URL_ARG = "messageDetailUrl";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current during init and the parent's onCreate, and the
        // previous one is restored afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups return null before onCreateView and after onDestroyView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view reference so the destroyed view is not kept.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners on this notifier run once the view is in place.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MessageDetailsViewFragment_.FragmentBuilder_ builder() {
        return new MessageDetailsViewFragment_.FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(MESSAGE_DETAIL_URL_ARG)) {
                messageDetailUrl = args.getString(MESSAGE_DETAIL_URL_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MessageDetailsViewFragment_.FragmentBuilder_ , MessageDetailsViewFragment>
    {


        @Override
        public MessageDetailsViewFragment build() {
            MessageDetailsViewFragment_ fragment_ = new MessageDetailsViewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public MessageDetailsViewFragment_.FragmentBuilder_ messageDetailUrl(String messageDetailUrl) {
            // A null URL is stored as a null string, so injection still finds the key and sets the
            // field to null.
            args.putString(MESSAGE_DETAIL_URL_ARG, messageDetailUrl);
            return this;
        }

    }

}
