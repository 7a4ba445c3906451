/*
 * Abstract Room database whose one member supplies the trip data access object.
 */
package com.valberex.architecture.component.triprecording;

import androidx.room.RoomDatabase;

public abstract class TripLocalDatabase extends RoomDatabase {
    public abstract TripDoaAccess doaAccess();
}
