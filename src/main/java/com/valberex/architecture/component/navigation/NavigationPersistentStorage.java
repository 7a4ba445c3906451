/*
 * Declares a single persisted String entry for address search history.
 */
package com.valberex.architecture.component.navigation;

public interface NavigationPersistentStorage {

    String addressSearchHistory();
}
