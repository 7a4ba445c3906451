/*
 * Extends TripDetailViewFragment with argument injection, view lookup by id and a per-instance
 * bean map. builder() collects the tripDetailUrl argument in a Bundle and sets it on a new
 * instance. onCreate copies that argument into the field before the parent's onCreate runs, so the
 * parent can build its child with it. The content view is held between onCreateView and
 * onDestroyView so id lookups resolve against it.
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

public final class TripDetailViewFragment_
    extends TripDetailViewFragment
    implements HasViews, BeanHolder
{

    /**
     * The Fragment arg key for the {@code tripDetailUrl} field.
     * @see #builder()
     */
    public final static String TRIP_DETAIL_URL_ARG = "tripDetailUrl";
    /**
     * Null outside the span from onCreateView to onDestroyView, and internalFindViewById then
     * returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // The notifier swap scopes view-change registrations made during init_ and the parent's
        // onCreate to this instance. Restoring the previous notifier afterwards leaves other code
        // using it.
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
        // The unchecked cast means a wrong type argument fails only where the caller uses the
        // result, not here.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps whatever view the parent returns, the TripDetailView_, as the root for id lookups.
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
        // Notifies only after the parent's onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TripDetailViewFragment_.FragmentBuilder_ builder() {
        return new TripDetailViewFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> clazz) {
        // A missing class yields null rather than an exception.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Without the key the field is left alone, so a builder call that skipped
            // tripDetailUrl leaves it null.
            if (args_.containsKey(TRIP_DETAIL_URL_ARG)) {
                tripDetailUrl = args_.getString(TRIP_DETAIL_URL_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TripDetailViewFragment_.FragmentBuilder_, TripDetailViewFragment>
    {


        @Override
        public TripDetailViewFragment build() {
            TripDetailViewFragment_ fragment_ = new TripDetailViewFragment_();
            // Attaches the collected arguments, which injectFragmentArguments_ reads back in
            // onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public TripDetailViewFragment_.FragmentBuilder_ tripDetailUrl(String tripDetailUrl) {
            args.putString(TRIP_DETAIL_URL_ARG, tripDetailUrl);
            return this;
        }

    }

}
