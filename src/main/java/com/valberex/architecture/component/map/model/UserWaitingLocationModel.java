/*
 * Shared Boolean telling whether the user is waiting for a location fix; it starts as true.
 */
package com.valberex.architecture.component.map.model;

import com.valberex.architecture.component.shared.model.Model;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class UserWaitingLocationModel extends Model<Boolean> {

  @Override
  protected Boolean getInitialData() {
    return true;
  }

  @Override
  protected Boolean clone(Boolean isWaiting) {
    // Boolean is immutable, so returning the same instance is a sufficient copy.
    return isWaiting;
  }
}
