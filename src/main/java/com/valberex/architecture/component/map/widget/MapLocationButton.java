/*
 * Image button that turns on map follow mode and mirrors the shared follow state back to its host.
 * A model listener calls back into the host to show the follow or unfollow look. Clicks either
 * mark the user as waiting for a location or publish a follow topic. The listener is added after
 * injection, removed on detach and added again on a later attach.
 */
package com.valberex.architecture.component.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.valberex.architecture.component.location.model.LocationModel;
import com.valberex.architecture.component.map.model.FollowLocationModel;
import com.valberex.architecture.component.map.model.UserWaitingLocationModel;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.shared.topic.Topic;
import com.valberex.architecture.component.shared.topic.TopicHandler;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;

public class MapLocationButton extends AppCompatImageView implements View.OnClickListener {

  @Bean
  FollowLocationModel followLocationModel;
  @Bean
  LocationModel locationModel;
  @Bean
  UserWaitingLocationModel userWaitingLocationModel;
  @Bean
  TopicHandler topicHandler;

  /**
   * Host callbacks; this stays null until init is called.
   */
  private MapLocationButtonListener listener;
  /**
   * True while buttonStateBinder is registered; it stops the listener being added a second time.
   */
  private boolean stateBound;

  private final ObservableListener buttonStateBinder = new ObservableListener() {
    @Override
    public void onDataChanged() {
      if (listener == null) {
        // we have not been initialised yet, just return
        return;
      }

      // A true model value means following is on, so the host is asked to show the unfollow look.
      if (followLocationModel.getData()) {
        listener.showUnfollowButton();
      } else {
        listener.showFollowButton();
      }
    }
  };

  public MapLocationButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @AfterViews
  void afterViews() {
    setOnClickListener(this);
  }

  @AfterInject
  void afterInject() {
    followLocationModel.addListener(buttonStateBinder);
    stateBound = true;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // On the first attach this is already true from afterInject, so nothing happens. After a
    // detach the listener is added again and the state is refreshed, because the model may have
    // changed while no listener was registered.
    if (!stateBound) {
      followLocationModel.addListener(buttonStateBinder);
      stateBound = true;
      buttonStateBinder.onDataChanged();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    followLocationModel.removeListener(buttonStateBinder);
    stateBound = false;
  }

  @Override
  public void onClick(View v) {
    // Without a location fix, follow mode is not touched; the waiting flag is set instead.
    // listener is used without a null check here, so init must run before a click can happen.
    if (!locationModel.isDataAvailable()) {
      listener.notifyWaitingForLocation();
      // wait for user location to be available
      userWaitingLocationModel.setData(true);
      return;
    }
    // The first tap sets following to true and announces it. A tap while already following leaves
    // the model as it is and publishes a different topic.
    if (!followLocationModel.getData()) {
      followLocationModel.setData(true);
      topicHandler.publish(Topic.FOLLOW_CLICKED);
    } else {
      topicHandler.publish(Topic.FOLLOW_CLICKED_WHILE_FOLLOWING);
    }
  }

  public void init(MapLocationButtonListener listener) {
    this.listener = listener;
    // Refreshes at once so the host shows the current follow state without waiting for the next
    // model change.
    buttonStateBinder.onDataChanged();
  }

  public interface MapLocationButtonListener {
    void notifyWaitingForLocation();

    void showFollowButton();

    void showUnfollowButton();

  }
}
