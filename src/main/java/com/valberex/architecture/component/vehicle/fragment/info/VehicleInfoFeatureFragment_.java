/*
 * Subclass of VehicleInfoFeatureFragment that fills the parent's injected fields, binds its
 * toolbar view and runs the bitmap loading on a background thread. In onCreate, this fragment's
 * own view-change notifier is installed while the beans are looked up, so its view listener is
 * registered with that notifier. afterInject then runs before the parent's onCreate. Once the
 * parent has created its view, onViewCreated fires the notifier, which finds the toolbar and calls
 * afterViews. Instances come from builder(), which attaches the collected arguments.
 */
package com.valberex.architecture.component.vehicle.fragment.info;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.valberex.architecture.R;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper_;
import com.valberex.architecture.component.network.HeaderHelper_;
import com.valberex.architecture.component.network.model.NetworkStateModel_;
import com.valberex.architecture.component.network.network.VolleyHandler_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.component.user.repository.model.UserModel_;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel_;
import com.valberex.architecture.component.vehicle.model.VehicleUpdateInfoCheckProgressModel_;
import com.valberex.architecture.component.vehicle.model.VehicleUpdateInfoModel_;
import com.valberex.architecture.standinModels.BluetoothAuthenticationStateModel_;
import com.valberex.architecture.standinModels.VehicleConfigModel_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleInfoFeatureFragment_
    extends VehicleInfoFeatureFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Receives the listener registration made in init_ and is fired from onViewCreated, which
     * leads to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance bean registry keyed by class, used only through getBean and putBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?>  , Object>();
    /**
     * Root view of the fragment, held from onCreateView until onDestroyView; view lookups depend
     * on it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that registerOnViewChangedListener inside init_
        // targets this fragment's notifier, and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so every injected field is set and afterInject has run by the
        // time the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public<T extends View > T internalFindViewById(int id) {
        // Returns null before the view exists or after onDestroyView, so callers must handle a
        // missing view.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent may supply its own view; only when it returns null is the default layout
        // inflated, without attaching it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_vehicle_main, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view and toolbar references means later lookups return null instead of
        // touching a destroyed view.
        contentView_ = null;
        toolbar = null;
    }

    /**
     * Each field is resolved through its class's getInstance_ with the hosting activity, so
     * getActivity() must be non-null here. afterInject is called last, after every field is
     * assigned.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
        topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
        userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
        userVehicleModel = UserVehicleModel_.getInstance_(getActivity());
        userModel = UserModel_.getInstance_(getActivity());
        networkStateModel = NetworkStateModel_.getInstance_(getActivity());
        vehicleConfigModel = VehicleConfigModel_.getInstance_(getActivity());
        vehicleDiagnosticsStateModel = VehicleDiagnosticsStateModel_.getInstance_(getActivity());
        authenticationStateModel = BluetoothAuthenticationStateModel_.getInstance_(getActivity());
        vehicleUpdateInfoCheckProgressModel = VehicleUpdateInfoCheckProgressModel_.getInstance_(getActivity());
        volleyHandler = VolleyHandler_.getInstance_(getActivity());
        headerHelper = HeaderHelper_.getInstance_(getActivity());
        vehicleUpdateInfoModel = VehicleUpdateInfoModel_.getInstance_(getActivity());
        cmbtWrapper = CMBTWrapper_.getInstance_(getActivity());
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged for the registered listener, which is this fragment, only after the
        // parent's onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VehicleInfoFeatureFragment_ .FragmentBuilder_ builder() {
        return new VehicleInfoFeatureFragment_ .FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        // Returns null for a class that was never registered through putBean.
        Object result = beans_.get(beanClass);
        return ((T) result);
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The toolbar is bound before afterViews so the parent's setup code can use it.
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        afterViews();
    }

    @Override
    void getBitmapFromUri(final Uri uri) {
        // The parent's implementation runs on a background thread with no delay, so it must not
        // touch views directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    VehicleInfoFeatureFragment_.super.getBitmapFromUri(uri);
                } catch (Throwable e) {
                    // Any failure is passed to the thread's default uncaught-exception handler
                    // instead of being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<VehicleInfoFeatureFragment_.FragmentBuilder_, VehicleInfoFeatureFragment>
    {


        @Override
        public VehicleInfoFeatureFragment build() {
            // Builds this subclass rather than the parent, so injection and view binding happen,
            // and attaches the arguments collected by the builder.
            VehicleInfoFeatureFragment_ fragment_ = new VehicleInfoFeatureFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
