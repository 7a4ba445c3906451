/*
 * Builds NewMapViewModel with nine collaborators, each fetched through its own getInstance_ with
 * the stored context, then calls afterInject. getInstance_(Context) always makes a fresh instance.
 * getInstance_(Context, Object) keeps one instance per BeanHolder root: it creates and stores that
 * instance on the first request and returns it on later ones.
 */
package com.valberex.arch.fragment.newmap;

import android.content.Context;

import com.valberex.arch.usecase.RequestVehicleLocationUseCase_;
import com.valberex.architecture.component.location.model.LocationModel_;
import com.valberex.architecture.component.map.model.FollowLocationModel_;
import com.valberex.architecture.component.navigation.info.fragment.ArriveModel_;
import com.valberex.architecture.component.navigation.model.NavigationInfoModel_;
import com.valberex.architecture.component.navigation.model.NavigationStateModel_;
import com.valberex.architecture.component.navigation.model.NextTurnInfoModel_;
import com.valberex.architecture.component.navigation.model.RouteCalculationDestinationModel_;
import com.valberex.architecture.component.triprecording.model.TripRecordingStateModel_;

import org.androidannotations.api.bean.BeanHolder;

public final class NewMapViewModel_
    extends NewMapViewModel
{

  private Context context_;
  /**
   * Set only by the two-argument path, and null for instances made by getInstance_(Context).
   */
  private Object rootFragment_;

  private NewMapViewModel_(Context context) {
    context_ = context;
  }

  private NewMapViewModel_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  public static NewMapViewModel_ getInstance_(Context context) {
    NewMapViewModel_ instance_ = new NewMapViewModel_(context);
    instance_.init_();
    return instance_;
  }

  private void init_() {
    // All nine fields are assigned before afterInject, so afterInject may use any of them.
    this.requestVehicleLocationUseCase = RequestVehicleLocationUseCase_.getInstance_(context_);
    this.locationModel = LocationModel_.getInstance_(context_);
    this.followLocationModel = FollowLocationModel_.getInstance_(context_);
    this.tripRecordingStateModel = TripRecordingStateModel_.getInstance_(context_);
    this.routeCalculationDestinationModel = RouteCalculationDestinationModel_.getInstance_(context_);
    this.navigationStateModel = NavigationStateModel_.getInstance_(context_);
    this.arriveModel = ArriveModel_.getInstance_(context_);
    this.nextTurnInfoModel = NextTurnInfoModel_.getInstance_(context_);
    this.navigationInfoModel = NavigationInfoModel_.getInstance_(context_);
    afterInject();
  }

  public static NewMapViewModel_ getInstance_(Context context, Object rootFragment) {
    if (rootFragment instanceof BeanHolder) {
      BeanHolder rootFragmentBeanHolder = ((BeanHolder) rootFragment);
      NewMapViewModel_ bean = rootFragmentBeanHolder.getBean(NewMapViewModel_.class);
      if (bean == null) {
        bean = new NewMapViewModel_(context, rootFragment);
        // The bean is stored before init_ runs, so a lookup of NewMapViewModel_ on the same holder
        // during init_ finds this instance instead of creating a second one. For example, the
        // first call from a NewMapFragment_ finds null, creates the bean and stores it. A second
        // call returns that same bean and does not run init_ again.
        rootFragmentBeanHolder.putBean(NewMapViewModel_.class, bean);
        bean.init_();
      }
      return bean;
    } else {
      // A root that is not a BeanHolder, including null, gets a new, fully initialised instance on
      // every call, just as in getInstance_(Context).
      NewMapViewModel_ instance_ = new NewMapViewModel_(context, rootFragment);
      instance_.init_();
      return instance_;
    }
  }
}
