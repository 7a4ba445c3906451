/*
 * Callbacks the support view raises for contact, vehicle pairing, and choosing a Faq or a group
 * name.
 */
package com.valberex.architecture.component.support.fragment;

import com.valberex.architecture.component.support.domain.Faq;

public interface SupportViewListener {

    void onContactSupportClicked();

    void onPairVehicleClicked();

    void onFaqSelected(Faq faq);

    void onGroupSelected(String groupName);
}
