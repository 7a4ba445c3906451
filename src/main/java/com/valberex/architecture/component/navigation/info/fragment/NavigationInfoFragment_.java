/*
 * Builds the working NavigationInfoFragment. In onCreate it reads the destination argument,
 * assigns every collaborator from getInstance_ factories and calls afterInject, all before the
 * superclass onCreate runs. It keeps the inflated root view for view lookups until the view is
 * destroyed, and notifies view-change listeners once the view exists. FragmentBuilder_ creates
 * instances and stores the optional destination as a serializable argument.
 */
package com.valberex.architecture.component.navigation.info.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.component.location.model.LocationModel_;
import com.valberex.architecture.component.navigation.ValberexNavigationComponent_;
import com.valberex.architecture.component.navigation.NavigationPersistentStorage_;
import com.valberex.architecture.component.navigation.geocoder.ComoGeocoder_;
import com.valberex.architecture.component.navigation.model.NavigationInfoModel_;
import com.valberex.architecture.component.navigation.model.NavigationStateModel_;
import com.valberex.architecture.component.navigation.model.NextTurnInfoModel_;
import com.valberex.architecture.component.navigation.model.RouteCalculationAddressModel_;
import com.valberex.architecture.component.navigation.model.RouteCalculationDestinationModel_;
import com.valberex.architecture.component.navigation.model.RouteCalculationStartModel_;
import com.valberex.architecture.component.navigation.reversegeocoder.GoogleReverseGeocoder_;
import com.valberex.architecture.component.navigation.routecalculator.MapboxRouteCalculator_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.LatLng;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("unchecked")
public final class NavigationInfoFragment_
        extends NavigationInfoFragment
        implements HasViews, BeanHolder {

    /**
     * Argument key for the destination; the builder and injectFragmentArguments_ use the same
     * literal, so all three must stay equal.
     */
    public static final String DESTINATION_LAT_LNG_ARG = "destinationLatLng";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-fragment bean map backing BeanHolder; getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs while this fragment's notifier is current, and the previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Injection comes before super.onCreate, so every field is set before the base creation
        // logic runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, when no root view is held.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view reference so lookups after destruction return null.
        this.contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        persistentStorage = new NavigationPersistentStorage_(getActivity());
        // Arguments are read first so destinationLatLng is set; ArriveModel_.getInstance_ returns
        // one shared instance, so fragments see the same arrival model.
        injectFragmentArguments_();
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
        topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
        userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
        valberexNavigationComponent = ValberexNavigationComponent_.getInstance_(getActivity());
        routeCalculationDestinationModel = RouteCalculationDestinationModel_.getInstance_(getActivity());
        routeCalculationAddressModel = RouteCalculationAddressModel_.getInstance_(getActivity());
        routeCalculationStartModel = RouteCalculationStartModel_.getInstance_(getActivity());
        navigationStateModel = NavigationStateModel_.getInstance_(getActivity());
        navigationInfoModel = NavigationInfoModel_.getInstance_(getActivity());
        nextTurnInfoModel = NextTurnInfoModel_.getInstance_(getActivity());
        locationModel = LocationModel_.getInstance_(getActivity());
        arriveModel = ArriveModel_.getInstance_(getActivity());
        // The route calculator and both geocoders receive this fragment as well as the activity.
        routeCalculator = MapboxRouteCalculator_.getInstance_(getActivity(), this);
        reverseGeocoder = GoogleReverseGeocoder_.getInstance_(getActivity(), this);
        geocoder = ComoGeocoder_.getInstance_(getActivity(), this);
        // afterInject runs last, once every field above is assigned.
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tells this notifier's listeners that views can now be looked up.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Missing arguments or a missing key leave destinationLatLng null, which makes
        // onActivityCreated open the address search.
        if (args_!= null) {
            if (args_.containsKey("destinationLatLng")) {
                destinationLatLng = ((LatLng) args_.getSerializable("destinationLatLng"));
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, NavigationInfoFragment> {

        @Override
        public NavigationInfoFragment build() {
            // Always builds the generated subclass so injection runs; the builder's args become
            // the fragment arguments.
            NavigationInfoFragment_ fragment_ = new NavigationInfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Optional; when omitted, the fragment starts in address search mode.
         */
        public FragmentBuilder_ destinationLatLng(LatLng destinationLatLng) {
            args.putSerializable("destinationLatLng", destinationLatLng);
            return this;
        }
    }
}
