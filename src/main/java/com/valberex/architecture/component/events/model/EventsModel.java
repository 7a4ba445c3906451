/*
 * Holds a list of events in the shared Model container, starting with no data and cloning by
 * copying into a new ArrayList. addData appends to the current list and passes the result back
 * through setData.
 */
package com.valberex.architecture.component.events.model;

import com.valberex.architecture.component.events.domain.Event;
import com.valberex.architecture.component.shared.model.Model;

import java.util.ArrayList;
import java.util.List;

public class EventsModel extends Model<List<Event>> {

    @Override
    protected List<Event> getInitialData() {
        return null;
    }

    @Override
    protected List<Event> clone(List<Event> data) {
        return new ArrayList<>(data);
    }

    public void addData(List<Event> data){
        List<Event> currentData = getData();
        currentData.addAll(data);
        this.setData(currentData);
    }
}
