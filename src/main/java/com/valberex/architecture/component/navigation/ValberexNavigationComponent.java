/*
 * Component holding navigation state. The routing mode lives only in memory, and the stored search
 * history is erased whenever the user model reports that it has no data.
 */
package com.valberex.architecture.component.navigation;

import com.valberex.architecture.component.shared.component.BaseComponent;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.user.repository.model.UserModel;

public class ValberexNavigationComponent extends BaseComponent {

    NavigationPersistentStorage_ persistentStorage;

    UserModel userModel;

    /**
     * Null until setRoutingMode is called, and not persisted.
     */
    private String routingMode;

    private final ObservableListener addressSearchHistoryBinder = new ObservableListener() {

        @Override
        public void onDataChanged() {
            if (!userModel.isDataAvailable()) {
                // clear() empties every key in the default preferences file, not only the search
                // history.
                persistentStorage.edit().clear().apply();
            }
        }
    };

    @Override
    protected void afterInject() {
        super.afterInject();
    }

    @Override
    protected void bindModels() {
        bind(userModel, addressSearchHistoryBinder);
    }


    public void setRoutingMode(String routingMode) {
        this.routingMode = routingMode;
    }

    public String getRoutingMode() {
        return routingMode;
    }
}
