/*
 * Creates TopMenuFragment with its model and handler fields set and runs its view callbacks in
 * step with the lifecycle. onCreate makes this instance's notifier current so that init_ can
 * register the fragment, fill four fields and call afterInject before the base onCreate; the old
 * notifier is then restored. Unlike the other fragments here, onCreateView inflates nothing itself
 * and keeps whatever view the base returns. onViewCreated notifies, which leads to afterViews, and
 * builder() yields this subclass.
 */
package com.valberex.architecture.component.menu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.component.triprecording.model.TripRecordingStateModel_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopMenuFragment_
    extends TopMenuFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store keyed by class for BeanHolder; it keeps one bean per class, and getBean returns
     * null when nothing was put.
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
        // Restored right after the base onCreate, so later registrations go back to the notifier
        // that was current before.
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
        // There is no layout fallback. If the base returns null, contentView_ stays null and
        // lookups return null; the fragment manager then skips onViewCreated, so afterViews never
        // runs.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The root is dropped only after base teardown, so lookups during it still resolve.
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with this fragment's notifier, current since onCreate; that link is what lets
        // onViewCreated reach onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
        topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
        userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
        tripRecordingStateModel = TripRecordingStateModel_.getInstance_(getActivity());
        // Runs once all four fields above are set.
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View callbacks fire only once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TopMenuFragment_.FragmentBuilder_ builder() {
        return new TopMenuFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fires each time a view is created, so afterViews repeats for a recreated view.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TopMenuFragment_.FragmentBuilder_, TopMenuFragment>
    {

        @Override
        public TopMenuFragment build() {
            // Always the injecting subclass, with the builder's arguments.
            TopMenuFragment_ fragment_ = new TopMenuFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
