/*
 * Connects FaqDetailFragment to its lifecycle. onCreate injects the faq argument and the shared
 * singleton collaborators, and onCreateView supplies the FAQ detail layout. onViewCreated fires
 * the view-change notifier, which calls back into afterViews. Instances are made through the
 * builder, since the faq is read back from the arguments bundle under FAQ_ARG.
 */
package com.valberex.architecture.component.support.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.R;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.component.support.domain.Faq;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FaqDetailFragment_
        extends FaqDetailFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String FAQ_ARG = "faq";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this fragment's own notifier is installed, registrations made in init_ go to it;
        // the previous notifier is put back so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists and after onDestroyView, rather than searching a
        // destroyed view.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The layout is inflated only when the superclass supplied no view; attachToRoot is
            // false because the fragment manager attaches the view itself.
            contentView_ = inflater.inflate(R.layout.view_support_faq_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the destroyed view can no longer be reached through internalFindViewById.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
        topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
        userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
        // Registers with the notifier that onCreate installed, so onViewChanged runs when
        // onViewCreated notifies.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, and so afterViews, after the superclass has handled the new
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // The cast is unchecked; returns null when no bean of that class was put.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(FAQ_ARG)) {
                // If the key is missing, faq keeps its current value, which is null on a fresh
                // instance.
                faq = ((Faq) args_.getSerializable(FAQ_ARG));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, FaqDetailFragment> {

        @Override
        public FaqDetailFragment build() {
            FaqDetailFragment_ fragment_ = new FaqDetailFragment_();
            // Fragment arguments survive recreation, so the faq is read back from them in
            // onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ faq(Faq faq) {
            // Faq must be Serializable to be stored here and read back.
            args.putSerializable(FAQ_ARG, faq);
            return this;
        }
    }
}
