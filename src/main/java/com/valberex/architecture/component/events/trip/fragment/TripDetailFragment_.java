/*
 * Adds dependency and argument injection to TripDetailFragment and tracks its root view. onCreate
 * installs this fragment's own view-change notifier, runs init_ to read the arguments and fetch
 * the shared singletons, and then lets the base fragment create itself. Afterwards it restores
 * whichever notifier was active before. onCreateView and onDestroyView keep the inflated root for
 * view lookups, and onViewCreated fires the notifier once the view exists. The nested builder is
 * the way to create the fragment, because it puts the trip detail URL into the argument bundle
 * that injection reads later.
 */
package com.valberex.architecture.component.events.trip.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.component.events.model.TripDetailModel_;
import com.valberex.architecture.component.events.model.TripSharableImageUrlModel_;
import com.valberex.architecture.component.network.HeaderHelper_;
import com.valberex.architecture.component.network.network.VolleyHandler_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TripDetailFragment_ extends TripDetailFragment implements BeanHolder, HasViews {
   /**
    * Argument key for the trip detail URL; the builder and injectFragmentArguments_ use the same
    * literal "tripDetailUrl".
    */
   public static final String TRIP_DETAIL_URL_ARG = "tripDetailUrl";
   /**
    * Root view returned by the base onCreateView; it is non-null only between onCreateView and
    * onDestroyView.
    */
   private View contentView_;
   private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
   /**
    * Beans keyed by their class, so each class holds at most one bean and a second putBean for a
    * class replaces the first.
    */
   private final Map<Class<?>, Object> beans_ = new HashMap();

   public void onCreate(Bundle savedInstanceState) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
      // Injection runs before super.onCreate, so the base class already sees the URL argument and
      // every dependency when its onCreate runs.
      this.init_(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

   public <T extends View> T internalFindViewById(int id) {
      // Returns null outside the view's lifetime, before onCreateView or after onDestroyView.
      return this.contentView_ == null?null:(T) this.contentView_.findViewById(id);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
      return this.contentView_;
   }

   public void onDestroyView() {
      super.onDestroyView();
      // Drops the reference so the destroyed view hierarchy is not kept alive by the fragment.
      this.contentView_ = null;
   }

   private void init_(Bundle savedInstanceState) {
      // Arguments are read first, so tripDetailUrl is already set when afterInject runs at the
      // end.
      this.injectFragmentArguments_();
      this.modelListenerBinder = ModelListenerBinderImpl_.getInstance_(this.getActivity(), this);
      this.topicHandler = TopicHandlerImpl_.getInstance_(this.getActivity());
      this.userUnitsModel = UserUnitsModel_.getInstance_(this.getActivity());
      this.tripDetailModel = TripDetailModel_.getInstance_(this.getActivity());
      this.tripSharableImageUrlModel = TripSharableImageUrlModel_.getInstance_(this.getActivity());
      this.volleyHandler = VolleyHandler_.getInstance_(this.getActivity());
      this.headerHelper = HeaderHelper_.getInstance_(this.getActivity());
      // Called last, only after every injected field has been assigned.
      this.afterInject();
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Notifies listeners only after the base class has handled the new view.
      this.onViewChangedNotifier_.notifyViewChanged(this);
   }

   public static FragmentBuilder_ builder() {
      return new FragmentBuilder_();
   }

   public <T> T getBean(Class<T> beanClass) {
      return (T) this.beans_.get(beanClass);
   }

   public <T> void putBean(Class<T> beanClass, T bean) {
      this.beans_.put(beanClass, bean);
   }

   private void injectFragmentArguments_() {
      Bundle args_ = this.getArguments();
      if(args_ != null) {
         // The field is assigned only when the key is present; a missing key or a null bundle
         // leaves it unchanged.
         if(args_.containsKey("tripDetailUrl")) {
            this.tripDetailUrl = args_.getString("tripDetailUrl");
         }

      }
   }

   /**
    * Builds a TripDetailFragment_ whose argument bundle holds whatever the setter methods put into
    * it.
    */
   public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TripDetailFragment> {
      public TripDetailFragment build() {
         TripDetailFragment_ fragment_ = new TripDetailFragment_();
         fragment_.setArguments(this.args);
         return fragment_;
      }

      public FragmentBuilder_ tripDetailUrl(String tripDetailUrl) {
         // Returns the builder so calls can be chained, e.g. builder().tripDetailUrl(url).build().
         this.args.putString("tripDetailUrl", tripDetailUrl);
         return this;
      }
   }
}
