package com.valberex.architecture.component.triprecording;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.room.Room;

import com.valberex.architecture.Utils;
import com.valberex.architecture.component.events.domain.Trip;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.network.PostRequest;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.triprecording.domain.RecordedTrip;
import com.valberex.architecture.component.user.repository.domain.User;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Saves a finished trip: it is posted to the user's "trips" link, and kept in the local trip
 * database when that fails. The listener is called on the main thread.
 */
public class TripSavingHelper {

    static final String DATABASE_NAME = "trips";

    public interface SaveListener {
        void uploadedSuccessfully();

        void uploadFailedStoredLocally(RequestError reason);
    }

    Context context;

    VolleyHandler volleyHandler;

    HeaderHelper headerHelper;

    private TripLocalDatabase database;

    private final ExecutorService databaseExecutor = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private synchronized TripDoaAccess trips() {
        if (database == null) {
            database = Room.databaseBuilder(context, TripLocalDatabase.class, DATABASE_NAME).build();
        }
        return database.doaAccess();
    }

    /**
     * A user without a "trips" link keeps the trip locally at once, with a null reason.
     */
    public void save(User user, final RecordedTrip trip, final SaveListener saveListener) {
        String tripsUrl = user != null ? user.getLink("trips") : null;
        if (tripsUrl == null) {
            storeLocally(trip, null, saveListener);
            return;
        }
        volleyHandler.getRequestQueue().add(new PostRequest<>(tripsUrl, trip, Trip.class, headerHelper.getHeaders(),
                response -> saveListener.uploadedSuccessfully(),
                (volleyError, requestError) -> {
                    Utils.loge("trip upload failed " + volleyError);
                    storeLocally(trip, requestError, saveListener);
                }));
    }

    private void storeLocally(final RecordedTrip trip, final RequestError reason, final SaveListener saveListener) {
        databaseExecutor.execute(() -> {
            trips().insertTrip(trip);
            mainHandler.post(() -> saveListener.uploadFailedStoredLocally(reason));
        });
    }

    /**
     * Blocks on the database, so it must not run on the main thread.
     */
    public void deleteAll() {
        trips().deleteAll();
    }
}
