/*
 * Singleton component that writes the user menu's social links and the GPS availability into
 * shared models. Each link setter reads the current menu holder, creates one if the model is
 * empty, applies the URL and stores the holder back, so links set earlier are kept.
 */
package com.valberex.architecture.component.menu;

import android.text.TextUtils;

import com.valberex.architecture.component.menu.domain.UserMenuHolder;
import com.valberex.architecture.component.menu.model.GpsStateModel;
import com.valberex.architecture.component.menu.model.UserMenuModel;
import com.valberex.architecture.component.shared.component.BaseComponent;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class ValberexUserMenuComponent extends BaseComponent {
  @Bean
  UserMenuModel userMenuModel;

  @Bean
  GpsStateModel gpsStateModel;

  public void setFacebookUrl(String url) {
    UserMenuHolder value = userMenuModel.getData();

    // The model may still be empty; for example, setFacebookUrl("") on an empty model stores a new
    // holder with no links.
    if (value == null) {
      value = new UserMenuHolder();
    }

    // A null or empty URL leaves any existing value in place rather than clearing it.
    if (!TextUtils.isEmpty(url)) {
      value.setFacebookUrl(url);
    }

    // The holder is written back even when nothing changed, including a freshly made empty one.
    userMenuModel.setData(value);
  }

  public void setTwitterUrl(String url) {
    UserMenuHolder value = userMenuModel.getData();

    if (value == null) {
      value = new UserMenuHolder();
    }

    if (!TextUtils.isEmpty(url)) {
      value.setTwitterUrl(url);
    }

    userMenuModel.setData(value);
  }

  public void setWebUrl(String url) {
    UserMenuHolder value = userMenuModel.getData();

    if (value == null) {
      value = new UserMenuHolder();
    }

    if (!TextUtils.isEmpty(url)) {
      value.setWebUrl(url);
    }

    userMenuModel.setData(value);
  }

  public void setInstagramUrl(String url) {
    UserMenuHolder value = userMenuModel.getData();

    if (value == null) {
      value = new UserMenuHolder();
    }

    if (!TextUtils.isEmpty(url)) {
      value.setInstagramUrl(url);
    }

    userMenuModel.setData(value);
  }

  public void setHasGps(boolean aBoolean) {
    gpsStateModel.setData(aBoolean);
  }

  /**
   * No model listeners are bound for this component.
   */
  @Override
  protected void bindModels() {

  }
}
