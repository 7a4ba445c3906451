/*
 * Adds a name to BaseDomain; it has a getter but no setter.
 */
package com.valberex.architecture.component.events.domain;

import com.valberex.architecture.component.shared.domain.BaseDomain;

public class Friend extends BaseDomain {

    private String name;

    public String getName() {
        return name;
    }
}
