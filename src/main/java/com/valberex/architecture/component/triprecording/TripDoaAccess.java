/*
 * Data access for recorded trips: insert one, delete one by start time or delete all, and observe
 * every stored trip.
 */
package com.valberex.architecture.component.triprecording;

import androidx.lifecycle.LiveData;

import com.valberex.architecture.component.triprecording.domain.RecordedTrip;

import java.util.List;

public interface TripDoaAccess {
    void insertTrip(RecordedTrip recordedTrip);

    void deleteTrip(long startTime);

    void deleteAll();

    LiveData<List<RecordedTrip>> fetchAllTasks();

}
