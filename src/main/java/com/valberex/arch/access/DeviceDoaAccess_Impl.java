/*
 * Implements the device data-access interface over a Room database. It stores Device and
 * DeviceValue rows and exposes both tables as Observables. Each write goes through an entity
 * insertion adapter or a shared prepared statement and runs in its own transaction, which commits
 * only if setTransactionSuccessful runs before endTransaction. Reads use RxRoom observables that
 * rerun a SELECT * query whenever the named table changes and map each cursor row into a new
 * entity. DeviceConnectStatus values are stored as the text of their constant names and mapped
 * back by the two private converters at the end.
 */
package com.valberex.arch.access;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valberex.arch.data.Device;
import com.valberex.arch.data.DeviceValue;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceDoaAccess_Impl implements DeviceDoaAccess {
  // Database that every adapter and statement below is bound to; all transactions and queries run
  // against it.
  private final RoomDatabase __db;

  // Writes with INSERT OR REPLACE, so a row that collides on a key or unique constraint replaces
  // the stored row instead of failing the insert.
  private final EntityInsertionAdapter<Device> __insertionAdapterOfDevice;

  private final EntityInsertionAdapter<DeviceValue> __insertionAdapterOfDeviceValue;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllDevices;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDevicesValue;

  public DeviceDoaAccess_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDevice = new EntityInsertionAdapter<Device>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Device` (`name`,`friendlyName`,`serial`,`address`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Device value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getFriendlyName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFriendlyName());
        }
        if (value.getSerial() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSerial());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAddress());
        }
      }
    };
    this.__insertionAdapterOfDeviceValue = new EntityInsertionAdapter<DeviceValue>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DeviceValue` (`deviceSerial`,`airPressureBar`,`airPressurePsi`,`temperature`,`battery`,`connectStatus`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceValue value) {
        if (value.getDeviceSerial() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDeviceSerial());
        }
        if (value.getAirPressureBar() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindDouble(2, value.getAirPressureBar());
        }
        if (value.getAirPressurePsi() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getAirPressurePsi());
        }
        if (value.getTemperature() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getTemperature());
        }
        if (value.getBattery() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getBattery());
        }
        if (value.getConnectStatus() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, __DeviceConnectStatus_enumToString(value.getConnectStatus()));
        }
      }
    };
    // Each delete reuses one cached compiled statement: acquire hands it out and release returns
    // it for the next call.
    this.__preparedStmtOfDeleteAllDevices = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Device";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDevicesValue = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DeviceValue WHERE deviceSerial = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertDevice(final Device device) {
    // The insert runs in its own transaction; if it throws, endTransaction runs without
    // setTransactionSuccessful and the write is rolled back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDevice.insert(device);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertDeviceValue(final DeviceValue value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeviceValue.insert(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllDevices() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally, so the statement is returned even
    // when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllDevices.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllDevices.release(_stmt);
    }
  }

  @Override
  public void deleteDevicesValue(final String deviceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDevicesValue.acquire();
    int _argIndex = 1;
    // A null deviceId binds NULL, and deviceSerial = NULL is never true in SQL, so nothing is
    // deleted, not even rows whose deviceSerial is NULL.
    if (deviceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, deviceId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDevicesValue.release(_stmt);
    }
  }

  @Override
  public Observable<List<Device>> fetchAllDevices() {
    final String _sql = "SELECT * FROM Device";
    // Acquired once per fetch call and reused on every rerun of the query; it is released only in
    // finalize, when the callable is garbage-collected.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Observable reruns call and emits a fresh list each time a write invalidates the Device
    // table; false means the query is not wrapped in a transaction.
    return RxRoom.createObservable(__db, false, new String[]{"Device"}, new Callable<List<Device>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<Device> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name because the query is SELECT *; a missing column throws
          // instead of reading a wrong index.
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfFriendlyName = CursorUtil.getColumnIndexOrThrow(_cursor, "friendlyName");
          final int _cursorIndexOfSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "serial");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          // Presized to the row count; an empty table yields an empty list, not null.
          final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpFriendlyName;
            if (_cursor.isNull(_cursorIndexOfFriendlyName)) {
              _tmpFriendlyName = null;
            } else {
              _tmpFriendlyName = _cursor.getString(_cursorIndexOfFriendlyName);
            }
            final String _tmpSerial;
            if (_cursor.isNull(_cursorIndexOfSerial)) {
              _tmpSerial = null;
            } else {
              _tmpSerial = _cursor.getString(_cursorIndexOfSerial);
            }
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            _result.add(new Device(_tmpName,_tmpFriendlyName,_tmpSerial,_tmpAddress));
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even if mapping a row throws.
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Observable<List<DeviceValue>> fetchAllDevicesValues() {
    final String _sql = "SELECT * FROM DeviceValue";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same pattern as fetchAllDevices, but it watches only the DeviceValue table.
    return RxRoom.createObservable(__db, false, new String[]{"DeviceValue"}, new Callable<List<DeviceValue>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<DeviceValue> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDeviceSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSerial");
          final int _cursorIndexOfAirPressureBar = CursorUtil.getColumnIndexOrThrow(_cursor, "airPressureBar");
          final int _cursorIndexOfAirPressurePsi = CursorUtil.getColumnIndexOrThrow(_cursor, "airPressurePsi");
          final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
          final int _cursorIndexOfBattery = CursorUtil.getColumnIndexOrThrow(_cursor, "battery");
          final int _cursorIndexOfConnectStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "connectStatus");
          final List<DeviceValue> _result = new ArrayList<DeviceValue>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpDeviceSerial;
            if (_cursor.isNull(_cursorIndexOfDeviceSerial)) {
              _tmpDeviceSerial = null;
            } else {
              _tmpDeviceSerial = _cursor.getString(_cursorIndexOfDeviceSerial);
            }
            // The fields were bound from Float widened to double, so narrowing back with getFloat
            // returns the same value that was stored.
            final Float _tmpAirPressureBar;
            if (_cursor.isNull(_cursorIndexOfAirPressureBar)) {
              _tmpAirPressureBar = null;
            } else {
              _tmpAirPressureBar = _cursor.getFloat(_cursorIndexOfAirPressureBar);
            }
            final Float _tmpAirPressurePsi;
            if (_cursor.isNull(_cursorIndexOfAirPressurePsi)) {
              _tmpAirPressurePsi = null;
            } else {
              _tmpAirPressurePsi = _cursor.getFloat(_cursorIndexOfAirPressurePsi);
            }
            final Float _tmpTemperature;
            if (_cursor.isNull(_cursorIndexOfTemperature)) {
              _tmpTemperature = null;
            } else {
              _tmpTemperature = _cursor.getFloat(_cursorIndexOfTemperature);
            }
            final Float _tmpBattery;
            if (_cursor.isNull(_cursorIndexOfBattery)) {
              _tmpBattery = null;
            } else {
              _tmpBattery = _cursor.getFloat(_cursorIndexOfBattery);
            }
            final DeviceConnectStatus _tmpConnectStatus;
            // Unlike the other columns this has no isNull check; the converter maps a null string
            // to a null status and throws for any text that is not an exact constant name.
            _tmpConnectStatus = __DeviceConnectStatus_stringToEnum(_cursor.getString(_cursorIndexOfConnectStatus));
            _result.add(new DeviceValue(_tmpDeviceSerial,_tmpAirPressureBar,_tmpAirPressurePsi,_tmpTemperature,_tmpBattery,_tmpConnectStatus));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Empty because the enum column is converted by the private methods below and not by a separate
  // converter class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Maps each constant to its own name; the default branch throws for any constant not listed, so
  // a new DeviceConnectStatus value needs a case here and in the reverse mapping.
  private String __DeviceConnectStatus_enumToString(final DeviceConnectStatus _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case CONNECTED: return "CONNECTED";
      case CONNECTING: return "CONNECTING";
      case NOT_CONNECTED: return "NOT_CONNECTED";
      case UNSET: return "UNSET";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // Matching is exact and case-sensitive: "connected" throws IllegalArgumentException, which is
  // raised inside call and so reaches subscribers of fetchAllDevicesValues as an error.
  private DeviceConnectStatus __DeviceConnectStatus_stringToEnum(final String _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case "CONNECTED": return DeviceConnectStatus.CONNECTED;
      case "CONNECTING": return DeviceConnectStatus.CONNECTING;
      case "NOT_CONNECTED": return DeviceConnectStatus.NOT_CONNECTED;
      case "UNSET": return DeviceConnectStatus.UNSET;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }
}
