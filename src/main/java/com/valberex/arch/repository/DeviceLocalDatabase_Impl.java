/*
 * Builds and manages the on-device SQLite store on top of Room, with a Device table keyed by
 * serial and a DeviceValue table keyed by device serial. createOpenHelper wires a RoomOpenHelper
 * delegate that creates, drops, validates and opens the schema. The open callback stores the live
 * database and starts the invalidation tracker, which observes both tables. clearAllTables empties
 * both tables in one transaction. doaAccess lazily creates one DAO that is shared across threads.
 * The schema version is 1, and the hash string written into room_master_table must match the one
 * passed to RoomOpenHelper for an existing file to be accepted.
 */
package com.valberex.arch.repository;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.valberex.arch.access.DeviceDoaAccess;
import com.valberex.arch.access.DeviceDoaAccess_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DeviceLocalDatabase_Impl extends DeviceLocalDatabase {
  /**
   * Holds the lazily created DAO. It is volatile so that the unlocked first read in doaAccess sees
   * an instance fully published by the write made under the lock.
   */
  private volatile DeviceDoaAccess _deviceDoaAccess;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's 1 is the schema version. The two trailing strings are identity hashes that
    // RoomOpenHelper compares with the stored one to decide whether the file on disk matches this
    // schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // This column list must stay in step with the Column entries in onValidateSchema. serial
        // is NOT NULL because it is the primary key, so inserting a Device without a serial fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Device` (`name` TEXT, `friendlyName` TEXT, `serial` TEXT NOT NULL, `address` TEXT, PRIMARY KEY(`serial`))");
        // deviceSerial alone is the key, so there is one row per device. connectStatus is the only
        // other NOT NULL column, and the four REAL readings may be null. No foreign key links this
        // table to Device, so rows may exist for serials that are not in Device.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceValue` (`deviceSerial` TEXT NOT NULL, `airPressureBar` REAL, `airPressurePsi` REAL, `temperature` REAL, `battery` REAL, `connectStatus` TEXT NOT NULL, PRIMARY KEY(`deviceSerial`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites any earlier row with the same id, so the table keeps a
        // single hash entry even if this runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ef0b9bab582c0f7d496a65f98ed48543')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Device`");
        _db.execSQL("DROP TABLE IF EXISTS `DeviceValue`");
        // Registered callbacks are told about the destructive migration only after both entity
        // tables are gone. room_master_table is not dropped here. A null callback list skips
        // notification.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the tracker initializes and before user callbacks run, so
        // both already see the open connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers before migration steps run, so they do not act on
        // tables while those tables change.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected Device layout. The third argument marks NOT NULL, and the fourth is
        // the primary-key position: 1 for serial and 0 for columns outside the key.
        final HashMap<String, TableInfo.Column> _columnsDevice = new HashMap<String, TableInfo.Column>(4);
        _columnsDevice.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("friendlyName", new TableInfo.Column("friendlyName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("serial", new TableInfo.Column("serial", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDevice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDevice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDevice = new TableInfo("Device", _columnsDevice, _foreignKeysDevice, _indicesDevice);
        // TableInfo.read loads the live table's metadata, and equals compares columns, foreign
        // keys and indices. Any difference, for example a nullable serial, returns a failed result
        // whose message prints both layouts.
        final TableInfo _existingDevice = TableInfo.read(_db, "Device");
        if (! _infoDevice.equals(_existingDevice)) {
          return new RoomOpenHelper.ValidationResult(false, "Device(com.valberex.arch.data.Device).\n"
                  + " Expected:\n" + _infoDevice + "\n"
                  + " Found:\n" + _existingDevice);
        }
        // DeviceValue is checked only after Device passed, so at most one mismatch is reported per
        // open.
        final HashMap<String, TableInfo.Column> _columnsDeviceValue = new HashMap<String, TableInfo.Column>(6);
        _columnsDeviceValue.put("deviceSerial", new TableInfo.Column("deviceSerial", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceValue.put("airPressureBar", new TableInfo.Column("airPressureBar", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceValue.put("airPressurePsi", new TableInfo.Column("airPressurePsi", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceValue.put("temperature", new TableInfo.Column("temperature", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceValue.put("battery", new TableInfo.Column("battery", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceValue.put("connectStatus", new TableInfo.Column("connectStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceValue = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceValue = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceValue = new TableInfo("DeviceValue", _columnsDeviceValue, _foreignKeysDeviceValue, _indicesDeviceValue);
        final TableInfo _existingDeviceValue = TableInfo.read(_db, "DeviceValue");
        if (! _infoDeviceValue.equals(_existingDeviceValue)) {
          return new RoomOpenHelper.ValidationResult(false, "DeviceValue(com.valberex.arch.data.DeviceValue).\n"
                  + " Expected:\n" + _infoDeviceValue + "\n"
                  + " Found:\n" + _existingDeviceValue);
        }
        // Reaching here means both tables match the expected layouts.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ef0b9bab582c0f7d496a65f98ed48543", "f04860b63eb46e33639cf82eec603f70");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory builds the helper for the file named by configuration.name. The
    // RoomOpenHelper callback above drives create, open and migration.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema declares no FTS shadow tables or views. Only Device
    // and DeviceValue are watched for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Device","DeviceValue");
  }

  @Override
  public void clearAllTables() {
    // Calling this on the main thread throws when main-thread queries are disallowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs share one transaction, so either both tables are emptied or, on an exception,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Device`");
      _db.execSQL("DELETE FROM `DeviceValue`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves pending pages into the main file,
      // and VACUUM then compacts it. VACUUM is skipped while an outer transaction is still open,
      // because SQLite refuses VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO class to the converter classes it declares, so Room can check that each one was
    // supplied when the database was built.
    _typeConvertersMap.put(DeviceDoaAccess.class, DeviceDoaAccess_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public DeviceDoaAccess doaAccess() {
    // Once the DAO exists, this fast path returns without locking. The second null check under the
    // lock stops two threads that both saw null from each creating an instance.
    if (_deviceDoaAccess != null) {
      return _deviceDoaAccess;
    } else {
      synchronized(this) {
        if(_deviceDoaAccess == null) {
          _deviceDoaAccess = new DeviceDoaAccess_Impl(this);
        }
        return _deviceDoaAccess;
      }
    }
  }
}
