/*
 * Inflates the top menu layout and registers itself as the view's click listener, forwarding each
 * click to its fragment listener as a request. One Boolean model drives the presenter: when it
 * holds true, the drawer toggle and navigation search button are hidden, and when false they are
 * shown. Both binders read the model's current value each time it changes.
 */
package com.valberex.architecture.component.menu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.R;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.triprecording.model.TripRecordingStateModel;
import com.valberex.architecture.view.topmenu.TopMenuView;

import java.util.Objects;

public class TopMenuFragment
        extends BaseControllerFragment<TopMenuFragmentListener, TopMenuViewPresenter>
        implements TopMenuViewListener {
    TripRecordingStateModel tripRecordingStateModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is attached later by the fragment machinery, so attachToRoot is false; the
        // inflater comes from getContext rather than the supplied one.
        return LayoutInflater.from(getContext()).inflate(R.layout.view_top_menu, container, false);
    }

    /**
     * Must run only after onCreateView has returned a view; otherwise requireNonNull throws.
     */
    public void afterViews() {
        ((TopMenuView) Objects.requireNonNull(getView())).setListener(this);
    }

    @Override
    protected void bindModels() {
        // Both binders observe the same model, so one change updates both buttons together.
        bind(tripRecordingStateModel, drawerToggleStateBinder, navigationSearchButtonStateBinder);
    }

    private final ObservableListener navigationSearchButtonStateBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // True hides the search button, false shows it, mirroring drawerToggleStateBinder.
            if (tripRecordingStateModel.getData()) {
                getPresenter().hideNavigationSearchButton();
            } else {
                getPresenter().showNavigationSearchButton();
            }
        }
    };

    private final ObservableListener drawerToggleStateBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (tripRecordingStateModel.getData()) {
                getPresenter().hideDrawerToggleButton();
            } else {
                getPresenter().showDrawerToggleButton();
            }
        }
    };

    @Override
    public void onDrawerToggleClicked() {
        getListener().onDrawerViewRequested();
    }

    @Override
    public void onNavigationSearchClicked() {
        getListener().onNavigationViewRequested();
    }

    /**
     * Only passes the request on to the listener; this fragment starts nothing itself.
     */
    @Override
    public void startTripRecordingService() {
        getListener().onStartTripRecordingRequested();
    }

    @Override
    public void stopTripRecordingService() {
        getListener().onStopTripRecordingRequested();
    }
}
