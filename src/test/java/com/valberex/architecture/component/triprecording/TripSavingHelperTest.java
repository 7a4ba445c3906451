/*
 * Checks under Robolectric that TripSavingHelper keeps a trip in its Room database when the upload
 * fails. A User is built from JSON with a single trips link, and a RecordedTrip is saved through
 * the generated singleton. The main looper is then pumped until the listener reports an outcome,
 * and the database is opened under TripSavingHelper.DATABASE_NAME to read the stored row back.
 */
package com.valberex.architecture.component.triprecording;

import android.content.Context;
import android.database.Cursor;

import androidx.room.Room;

import com.google.gson.Gson;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.triprecording.domain.RecordedTrip;
import com.valberex.architecture.component.user.repository.domain.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TripSavingHelperTest {

    /**
     * The user's "trips" link points at a closed port, so the upload fails and the trip must land
     * in the local trip database.
     */
    @Test
    public void failedUploadKeepsTheTripInTheTripDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The link's rel selects it as the trips endpoint, and its methods list allows POST.
        User user = new Gson().fromJson("{\"id\":7,\"links\":[{\"rel\":\"trips\",\"href\":\"http://127.0.0.1:1/users/7/trips\",\"methods\":[\"POST\"]}]}", User.class);
        RecordedTrip trip = new RecordedTrip();
        trip.startTime = 1700000000000L;
        trip.duration = 60000;
        trip.distance = 500;
        trip.polyline = "_p~iF~ps|U_ulLnnqC";

        // An AtomicReference is used because the lambda needs an effectively final holder, and
        // because the callback may run on a thread other than the polling loop's.
        AtomicReference<String> outcome = new AtomicReference<>();
        TripSavingHelper_.getInstance_(context).save(user, trip, new TripSavingHelper.SaveListener() {
            @Override
            public void uploadedSuccessfully() {
                outcome.set("uploaded");
            }

            @Override
            public void uploadFailedStoredLocally(RequestError reason) {
                outcome.set("stored");
            }
        });
        // Polls for up to 20 seconds of wall-clock time, idling the main looper each round so
        // callbacks posted to it run. If the deadline passes, outcome stays null and the assertion
        // below fails.
        long deadline = System.currentTimeMillis() + 20000;
        while (outcome.get() == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("stored", outcome.get());

        // The same database name makes this open the file the helper wrote. allowMainThreadQueries
        // lets the test thread query it directly.
        TripLocalDatabase database = Room.databaseBuilder(context, TripLocalDatabase.class, TripSavingHelper.DATABASE_NAME).allowMainThreadQueries().build();
        // Only three columns are read back; duration is not compared.
        try (Cursor cursor = database.query("SELECT startTime, distance, polyline FROM RecordedTrip", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1700000000000L, cursor.getLong(0));
            assertEquals(500, cursor.getInt(1));
            assertEquals("_p~iF~ps|U_ulLnnqC", cursor.getString(2));
            // Exactly one row is expected, so the failed upload stored the trip once and no
            // earlier rows exist.
            assertEquals(1, cursor.getCount());
        } finally {
            database.close();
        }
    }
}
