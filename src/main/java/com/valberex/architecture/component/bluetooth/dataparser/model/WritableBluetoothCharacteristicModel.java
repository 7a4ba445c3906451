/*
 * Model of a list of strings that starts as an empty ArrayList and clones into a new ArrayList, so
 * copies share elements but not the list.
 */
package com.valberex.architecture.component.bluetooth.dataparser.model;

import com.valberex.architecture.component.shared.model.Model;

import java.util.ArrayList;
import java.util.List;

public class WritableBluetoothCharacteristicModel extends Model<List<String>> {

    @Override
    protected List<String> getInitialData() {
        return new ArrayList<>();
    }

    @Override
    protected List<String> clone(List<String> stringList) {
        return new ArrayList<>(stringList);
    }
}
