/*
 * Shared Boolean telling whether the map follows the user's location; it starts as false.
 */
package com.valberex.architecture.component.map.model;

import com.valberex.architecture.component.shared.model.Model;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class FollowLocationModel extends Model<Boolean> {

  @Override
  protected Boolean getInitialData() {
    return false;
  }

  @Override
  protected Boolean clone(Boolean isFollowing) {
    // Boolean is immutable, so returning the same instance is a sufficient copy.
    return isFollowing;
  }
}
