/*
 * Extends SocialViewFragment with the wiring its annotations call for: argument injection, view
 * lookup by id and a per-instance bean map. Instances come from builder(), which puts arguments in
 * a Bundle set on the new fragment. onCreate copies those arguments into fields before the
 * parent's onCreate runs, so the parent already sees them. The content view is kept from
 * onCreateView until onDestroyView, and id lookups only work in between.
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

public final class SocialViewFragment_
    extends SocialViewFragment
    implements HasViews, BeanHolder
{

    /**
     * The Fragment arg key for the {@code messageDetailsUrl} field.
     * @see #builder()
     */
    public final static String MESSAGE_DETAILS_URL_ARG = "messageDetailsUrl";
    /**
     * Null before onCreateView and after onDestroyView. internalFindViewById returns null during
     * those windows.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // This instance's notifier is installed while init_ and the parent's onCreate run. The
        // previous one is then put back, so later code keeps using it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, so listeners on this notifier see a fully
        // created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SocialViewFragment_.FragmentBuilder_ builder() {
        return new SocialViewFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> clazz) {
        // Returns null for a class that was never put. The unchecked cast relies on putBean having
        // stored an instance of that class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Only a present key overwrites the field. Without the key, messageDetailsUrl keeps
            // its current value, which is null on a fresh instance.
            if (args_.containsKey(MESSAGE_DETAILS_URL_ARG)) {
                messageDetailsUrl = args_.getString(MESSAGE_DETAILS_URL_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SocialViewFragment_.FragmentBuilder_, SocialViewFragment>
    {


        @Override
        public SocialViewFragment build() {
            SocialViewFragment_ fragment_ = new SocialViewFragment_();
            // The builder's accumulated arguments become this fragment's arguments, and
            // injectFragmentArguments_ reads them back in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public SocialViewFragment_.FragmentBuilder_ messageDetailsUrl(String messageDetailsUrl) {
            args.putString(MESSAGE_DETAILS_URL_ARG, messageDetailsUrl);
            return this;
        }

    }

}
