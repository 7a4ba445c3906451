/*
 * Extends NewMapFragment to inject its collaborators and bind its views through
 * AndroidAnnotations. onCreate makes this fragment's notifier current while init_ registers the
 * fragment as a view-change listener and fetches the view model, topic handler and navigation
 * component. Once the view exists, onViewCreated fires the notifier, whose onViewChanged looks up
 * five views by id and calls afterViews. onDestroyView clears those references again. beans_ gives
 * NewMapViewModel_ a place to keep one shared instance for this fragment.
 */
package com.valberex.arch.fragment.newmap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.valberex.arch.component.CoMapboxNavigation_;
import com.valberex.arch.view.NewMapView;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewMapFragment_
    extends NewMapFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * Keyed by class. getBean returns null for a class that was never stored, and NewMapViewModel_
   * relies on that null to decide whether to create an instance.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // registerOnViewChangedListener in init_ attaches to whichever notifier is current, so making
    // onViewChangedNotifier_ current first ties this fragment to its own notifier. The previous
    // notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate, so the injected fields and afterInject are ready when the
    // superclass onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // Inflates fragment_new_map only when the superclass supplies no view. attachToRoot is false
    // because the fragment's view is added to the container by the fragment manager.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(com.valberex.blix.R.layout.fragment_new_map, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // After this, internalFindViewById returns null until onCreateView runs again.
    contentView_ = null;
    mapViewHolder = null;
    vehicleUpdateLayout = null;
    tvVehicleLatestUpdate = null;
    bRefreshVehicle = null;
    bClose = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Passing this as the root fragment makes the view model come from beans_, so repeated lookups
    // for this fragment share one instance.
    this.newMapViewModel = NewMapViewModel_.getInstance_(getActivity(), this);
    this.topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
    this.coMapboxNavigation = CoMapboxNavigation_.getInstance_(getActivity());
    afterInject();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // This must follow onCreateView, because the lookups in onViewChanged search contentView_.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static NewMapFragment_.FragmentBuilder_ builder() {
    return new NewMapFragment_.FragmentBuilder_();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null instead of throwing when there is no content view. Lookups made before
    // onCreateView or after onDestroyView therefore leave fields null.
    return (contentView_ == null)?null:((T) contentView_.findViewById(id));
  }

  @Override
  public <T> T getBean(Class<T> key) {
    return (T) beans_.get(key);
  }

  @Override
  public <T> void putBean(Class<T> key, T value) {
    beans_.put(key, value);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    mapViewHolder = ((NewMapView) hasViews.internalFindViewById(com.valberex.blix.R.id.mapViewHolder));
    vehicleUpdateLayout = ((LinearLayout) hasViews.internalFindViewById(com.valberex.blix.R.id.vehicleUpdateLayout));
    tvVehicleLatestUpdate = ((TextView) hasViews.internalFindViewById(com.valberex.blix.R.id.tvVehicleLatestUpdate));
    bRefreshVehicle = ((AppCompatImageButton) hasViews.internalFindViewById(com.valberex.blix.R.id.bRefreshVehicle));
    bClose = ((AppCompatImageButton) hasViews.internalFindViewById(com.valberex.blix.R.id.bClose));
    // Runs only after all five fields are assigned. An id missing from the layout leaves its field
    // null rather than failing.
    afterViews();
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<NewMapFragment_.FragmentBuilder_, NewMapFragment> {

    @Override
    public NewMapFragment build() {
      NewMapFragment_ fragment_ = new NewMapFragment_();
      // args collected by the builder become the fragment arguments. Building NewMapFragment_
      // instead of the base class makes the injection hooks above run.
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
