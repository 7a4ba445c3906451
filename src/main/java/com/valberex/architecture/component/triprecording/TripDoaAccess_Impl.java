/*
 * Stores, removes and reads RecordedTrip rows in SQLite through a RoomDatabase. The constructor
 * prepares one insert adapter and two reusable delete statements. Each write runs in its own
 * transaction, and each delete acquires its statement first and releases it last. Four list and
 * map fields are stored as JSON text through the converter classes and parsed back on read.
 * fetchAllTasks returns LiveData that reruns the full query whenever the RecordedTrip table
 * changes.
 */
package com.valberex.architecture.component.triprecording;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valberex.architecture.component.triprecording.domain.RecordedTrip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class TripDoaAccess_Impl implements TripDoaAccess {
  /**
   * Database that provides the transactions, queries and invalidation tracker used by every method
   * here.
   */
  private final RoomDatabase __db;

  /**
   * Reused for every insert; its query and its bind method below must keep the same column order.
   */
  private final EntityInsertionAdapter<RecordedTrip> __insertionAdapterOfRecordedTrip;

  /**
   * Pooled delete statements: acquire hands one out and release returns it, so each acquire must
   * be paired with a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTrip;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only prepares the adapter and statements; no SQL runs until one of the methods below is
   * called.
   */
  public TripDoaAccess_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecordedTrip = new EntityInsertionAdapter<RecordedTrip>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: if the row breaks a constraint, such as a duplicate key, the statement is
        // undone and the insert throws, leaving the table as it was.
        return "INSERT OR ABORT INTO `RecordedTrip` (`startTime`,`duration`,`distance`,`avgSpeed`,`maxSpeed`,`vehicleId`,`polyline`,`calories`,`economy`,`avgCadence`,`avgTorque`,`co2Saved`,`consumption`,`speeds`,`socs`,`times`,`data`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordedTrip value) {
        // Placeholders are 1-based and follow the column list above, from 1 for startTime to 17
        // for data.
        stmt.bindLong(1, value.startTime);
        stmt.bindLong(2, value.duration);
        stmt.bindLong(3, value.distance);
        stmt.bindDouble(4, value.avgSpeed);
        stmt.bindDouble(5, value.maxSpeed);
        stmt.bindLong(6, value.vehicleId);
        // A null string needs bindNull, because bindString does not accept null.
        if (value.polyline == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.polyline);
        }
        stmt.bindDouble(8, value.calories);
        stmt.bindDouble(9, value.economy);
        stmt.bindDouble(10, value.avgCadence);
        stmt.bindDouble(11, value.avgTorque);
        stmt.bindDouble(12, value.co2Saved);
        stmt.bindDouble(13, value.consumption);
        final String _tmp;
        // speeds, socs, times and data are stored as JSON text; for example, speeds 1.5 and 2.0
        // are stored as "[1.5,2.0]". A null result binds SQL NULL.
        _tmp = ListDoubleTypeConverter.toCMBTCharacteristicJsonString(value.speeds);
        if (_tmp == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = ListIntTypeConverter.toCMBTCharacteristicJsonString(value.socs);
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_1);
        }
        final String _tmp_2;
        // times uses the integer-list converter, like socs, so it must hold Integers.
        _tmp_2 = ListIntTypeConverter.toCMBTCharacteristicJsonString(value.times);
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = HashStingListDoubleIntTypeConverter.toCMBTCharacteristicJsonString(value.data);
        if (_tmp_3 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_3);
        }
      }
    };
    this.__preparedStmtOfDeleteTrip = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row whose startTime matches; if none matches, nothing is deleted and no
        // error is raised.
        final String _query = "DELETE FROM RecordedTrip WHERE startTime = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RecordedTrip";
        return _query;
      }
    };
  }

  @Override
  public void insertTrip(final RecordedTrip recordedTrip) {
    // Room's check against calling this blocking method inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If this throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
      // back.
      __insertionAdapterOfRecordedTrip.insert(recordedTrip);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTrip(final long startTime) {
    __db.assertNotSuspendingTransaction();
    // The argument is bound before the transaction begins. The statement is released only after
    // the transaction ends, even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTrip.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, startTime);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTrip.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Deletes all rows; an empty table is no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<RecordedTrip>> fetchAllTasks() {
    final String _sql = "SELECT * FROM RecordedTrip";
    // The query takes no arguments, hence 0 bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watching the RecordedTrip table makes any insert or delete there rerun the callable and push
    // a new list. The false argument means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"RecordedTrip"}, false, new Callable<List<RecordedTrip>>() {
      @Override
      public List<RecordedTrip> call() throws Exception {
        // Each run is a fresh query, so observers receive a new list of new objects every time.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the column order of SELECT * does not matter, but a
          // missing column throws.
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfAvgSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "avgSpeed");
          final int _cursorIndexOfMaxSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "maxSpeed");
          final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleId");
          final int _cursorIndexOfPolyline = CursorUtil.getColumnIndexOrThrow(_cursor, "polyline");
          final int _cursorIndexOfCalories = CursorUtil.getColumnIndexOrThrow(_cursor, "calories");
          final int _cursorIndexOfEconomy = CursorUtil.getColumnIndexOrThrow(_cursor, "economy");
          final int _cursorIndexOfAvgCadence = CursorUtil.getColumnIndexOrThrow(_cursor, "avgCadence");
          final int _cursorIndexOfAvgTorque = CursorUtil.getColumnIndexOrThrow(_cursor, "avgTorque");
          final int _cursorIndexOfCo2Saved = CursorUtil.getColumnIndexOrThrow(_cursor, "co2Saved");
          final int _cursorIndexOfConsumption = CursorUtil.getColumnIndexOrThrow(_cursor, "consumption");
          final int _cursorIndexOfSpeeds = CursorUtil.getColumnIndexOrThrow(_cursor, "speeds");
          final int _cursorIndexOfSocs = CursorUtil.getColumnIndexOrThrow(_cursor, "socs");
          final int _cursorIndexOfTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "times");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          // Sized to the row count; an empty table gives an empty list, not null.
          final List<RecordedTrip> _result = new ArrayList<RecordedTrip>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecordedTrip _item;
            _item = new RecordedTrip();
            _item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
            _item.duration = _cursor.getInt(_cursorIndexOfDuration);
            _item.distance = _cursor.getInt(_cursorIndexOfDistance);
            _item.avgSpeed = _cursor.getDouble(_cursorIndexOfAvgSpeed);
            _item.maxSpeed = _cursor.getDouble(_cursorIndexOfMaxSpeed);
            _item.vehicleId = _cursor.getLong(_cursorIndexOfVehicleId);
            // A NULL polyline stays null instead of being read as a string.
            if (_cursor.isNull(_cursorIndexOfPolyline)) {
              _item.polyline = null;
            } else {
              _item.polyline = _cursor.getString(_cursorIndexOfPolyline);
            }
            _item.calories = _cursor.getDouble(_cursorIndexOfCalories);
            _item.economy = _cursor.getDouble(_cursorIndexOfEconomy);
            _item.avgCadence = _cursor.getDouble(_cursorIndexOfAvgCadence);
            _item.avgTorque = _cursor.getDouble(_cursorIndexOfAvgTorque);
            _item.co2Saved = _cursor.getDouble(_cursorIndexOfCo2Saved);
            _item.consumption = _cursor.getDouble(_cursorIndexOfConsumption);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfSpeeds)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfSpeeds);
            }
            // A NULL column passes null to the converter, which yields a null list. Otherwise the
            // JSON is parsed back, for example "[1.5,2.0]" to 1.5 and 2.0.
            _item.speeds = ListDoubleTypeConverter.toCMBTCharacteristic(_tmp);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSocs)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfSocs);
            }
            _item.socs = ListIntTypeConverter.toCMBTCharacteristic(_tmp_1);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfTimes)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfTimes);
            }
            _item.times = ListIntTypeConverter.toCMBTCharacteristic(_tmp_2);
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfData);
            }
            _item.data = HashStingListDoubleIntTypeConverter.toCMBTCharacteristic(_tmp_3);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed even when reading or parsing throws, so no cursor is left open.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement must live as long as this callable, because every rerun uses it; it goes
        // back to the pool only when the callable is collected.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // Returns an empty list; the JSON conversions above are direct static calls.
    return Collections.emptyList();
  }
}
