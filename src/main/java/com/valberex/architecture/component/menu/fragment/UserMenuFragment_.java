/*
 * Creates UserMenuFragment with its ten model and handler fields set and its view callbacks driven
 * by the lifecycle. onCreate makes this instance's notifier current. init_ then registers the
 * fragment on it, looks up each field with the activity as context and calls afterInject, all
 * before the base onCreate. onCreateView keeps the base's root view, or inflates view_user_menu
 * when there is none. onViewCreated then notifies, which calls afterViews through onViewChanged,
 * and onDestroyView clears the root. builder() yields this subclass with its arguments set.
 */
package com.valberex.architecture.component.menu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.R;
import com.valberex.architecture.component.location.model.LocationModel_;
import com.valberex.architecture.component.menu.model.GpsStateModel_;
import com.valberex.architecture.component.menu.model.UserMenuModel_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.component.user.repository.model.UserLanguageModel_;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel_;
import com.valberex.architecture.component.vehicle.fragment.info.VehicleDiagnosticsStateModel_;
import com.valberex.architecture.component.vehicle.model.VehicleUpdateInfoModel_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserMenuFragment_
    extends UserMenuFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One bean per class for BeanHolder: putBean for a class already held replaces that bean, and
     * getBean for an absent class returns null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Root view that internalFindViewById searches; onCreateView sets it and onDestroyView clears
     * it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current while injecting, so listeners registered in init_
        // attach to it; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are set before super.onCreate, so the base class never sees them empty.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Put back after super.onCreate, so registrations made later by other code go to the
        // notifier that was current before.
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
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A null from the base selects the layout below; a non-null view is used as is.
        if (contentView_ == null) {
            // Only used when the superclass supplies no view; the fragment manager adds it to the
            // container.
            contentView_ = inflater.inflate(R.layout.view_user_menu, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Teardown in the base runs with the root still held, so view lookups during it still
        // work.
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on this fragment's own notifier, made current in onCreate; without it, the
        // notifyViewChanged in onViewCreated would not reach onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The fragment is handed over with the activity only for this bean.
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
        topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
        userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
        gpsStateModel = GpsStateModel_.getInstance_(getActivity());
        userVehicleModel = UserVehicleModel_.getInstance_(getActivity());
        userMenuModel = UserMenuModel_.getInstance_(getActivity());
        userLanguageModel = UserLanguageModel_.getInstance_(getActivity());
        vehicleDiagnosticsStateModel = VehicleDiagnosticsStateModel_.getInstance_(getActivity());
        vehicleUpdateInfoModel = VehicleUpdateInfoModel_.getInstance_(getActivity());
        locationModel = LocationModel_.getInstance_(getActivity());
        // Called after all ten fields are set and before super.onCreate.
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View callbacks fire only once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UserMenuFragment_.FragmentBuilder_ builder() {
        return new UserMenuFragment_.FragmentBuilder_();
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
        // Runs on every notifyViewChanged from onViewCreated, so afterViews repeats whenever the
        // view is recreated.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<UserMenuFragment_.FragmentBuilder_, UserMenuFragment>
    {

        @Override
        public UserMenuFragment build() {
            // Always the injecting subclass, with the builder's arguments.
            UserMenuFragment_ fragment_ = new UserMenuFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
