/*
 * Component that adds no behaviour: afterInject just defers to the base class and bindModels binds
 * nothing.
 */
package com.valberex.architecture.component.bluetooth.dataparser;

import com.valberex.architecture.component.shared.component.BaseComponent;

public class ValberexUserVehicleDataParserComponent extends BaseComponent {

    @Override
    protected void afterInject() {
        super.afterInject();
    }

    @Override
    protected void bindModels() {
    }
}
