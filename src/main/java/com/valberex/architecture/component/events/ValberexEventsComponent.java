/*
 * Component with no models to bind: bindModels is an empty override of BaseComponent.
 */
package com.valberex.architecture.component.events;

import com.valberex.architecture.component.shared.component.BaseComponent;

public class ValberexEventsComponent extends
    BaseComponent {

  @Override
  protected void bindModels() {
  }

}
