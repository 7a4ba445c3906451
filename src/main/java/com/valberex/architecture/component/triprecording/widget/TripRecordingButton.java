/*
 * Image view that acts as a start or stop control for trip recording, driven by the boolean held
 * in TripRecordingStateModel, where true selects stop. The model listener is added in afterInject,
 * removed on detach and added again on attach, and stateListenerAdded keeps it from being added
 * twice. Both the visible state and the click actions are handed to the
 * TripRecordingButtonListener given to init.
 */
package com.valberex.architecture.component.triprecording.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.triprecording.model.TripRecordingStateModel;

public class TripRecordingButton extends AppCompatImageView implements View.OnClickListener {

    private TripRecordingButtonListener listener;
    TripRecordingStateModel tripRecordingStateModel;
    /**
     * True while buttonStateBinder is registered on the model, so the attach after afterInject
     * does not register it a second time.
     */
    private boolean stateListenerAdded;

    /**
     * Calls listener without a null check, so init must run before the model first notifies.
     */
    private final ObservableListener buttonStateBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (tripRecordingStateModel.getData()) {
                listener.showStopTripRecordingButton();

            } else {
                listener.showStartTripRecordingButton();
            }
        }
    };

    public TripRecordingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void afterViews() {
        setOnClickListener(this);
    }

    void afterInject() {
        tripRecordingStateModel.addListener(buttonStateBinder);
        stateListenerAdded = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Only true after a detach; the state may have changed while detached, so the view is
        // refreshed, but only once a listener exists.
        if (!stateListenerAdded) {
            tripRecordingStateModel.addListener(buttonStateBinder);
            stateListenerAdded = true;
            if (listener != null) {
                buttonStateBinder.onDataChanged();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        tripRecordingStateModel.removeListener(buttonStateBinder);
        stateListenerAdded = false;
    }

    /**
     * Refreshes the view right away so it matches the current model state without waiting for a
     * change.
     */
    public void init(TripRecordingButtonListener listener) {
        this.listener = listener;
        buttonStateBinder.onDataChanged();
    }

    @Override
    public void onClick(View v) {
        if (tripRecordingStateModel.getData()) {
            handleStopClicked();
        } else {
            handleStartClicked();
        }
    }

    private void handleStartClicked() {
        listener.onStartTripRecordingButtonClicked();
    }

    private void handleStopClicked() {
        listener.onStopTripRecordingButtonClicked();
        // Clicks are blocked for 500 ms so one stop tap cannot become a start tap once the model
        // flips to false.
        setClickable(false);
        // Ignore further clicks for a short moment after stopping.
        new Handler().postDelayed(() -> setClickable(true), 500);
    }

    public interface TripRecordingButtonListener {

        void showStopTripRecordingButton();

        void showStartTripRecordingButton();

        void onStartTripRecordingButtonClicked();

        void onStopTripRecordingButtonClicked();

    }
}
