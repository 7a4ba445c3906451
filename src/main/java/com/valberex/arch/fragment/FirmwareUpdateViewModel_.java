/*
 * Creates FirmwareUpdateViewModel objects and fills in their collaborators. getInstance_ reuses a
 * bean cached on a BeanHolder context or makes a new one, and init_ fetches each dependency with
 * the same context before afterInject runs.
 */
package com.valberex.arch.fragment;

import android.content.Context;

import com.valberex.architecture.cmbtWrapper.CMBTWrapper_;
import com.valberex.architecture.component.menu.fragment.AfterUpdateWaitModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel_;

import org.androidannotations.api.bean.BeanHolder;

public final class FirmwareUpdateViewModel_ extends FirmwareUpdateViewModel {
  private Context context_;
  private Object rootFragment_;

  private FirmwareUpdateViewModel_(Context context) {
    context_ = context;
  }

  private FirmwareUpdateViewModel_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  public static FirmwareUpdateViewModel_ getInstance_(Context context) {
    if (context instanceof BeanHolder) {
      BeanHolder holder = (BeanHolder) context;
      FirmwareUpdateViewModel_ bean_ = holder.getBean(FirmwareUpdateViewModel_.class);
      // Storing the bean before init_ means any lookup made during init_ with this context
      // receives this same object.
      if (bean_ == null) {
        bean_ = new FirmwareUpdateViewModel_(context);
        holder.putBean(FirmwareUpdateViewModel_.class, bean_);
        bean_.init_();
      }

      return bean_;
    } else {
      // Contexts that are not BeanHolders get no caching, so every call builds a new object.
      FirmwareUpdateViewModel_ bean_ = new FirmwareUpdateViewModel_(context);
      bean_.init_();
      return bean_;
    }
  }

  private void init_() {
    cmbtWrapper = CMBTWrapper_.getInstance_(context_);
    afterUpdateWaitModel = AfterUpdateWaitModel_.getInstance_(context_);
    // rootFragment_ is null when the object came from getInstance_, which uses only the
    // one-argument constructor.
    simpleModelListenerBinder = ModelListenerBinderImpl_.getInstance_(context_, rootFragment_);
    userVehicleModel = UserVehicleModel_.getInstance_(context_);
    afterInject();
  }
}
