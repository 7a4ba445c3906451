/*
 * Supplies Room with what it needs to open the trip database: an open helper whose callback
 * creates, drops, opens and validates the RecordedTrip table, an invalidation tracker for that
 * table, a table-clearing routine and the DAO. Room calls createOpenHelper and
 * createInvalidationTracker while building the database. The RoomOpenHelper delegate then runs
 * createAllTables for a new file, dropAllTables on a destructive migration, onValidateSchema to
 * check the table's shape, and onOpen on each open. TripSavingHelper reaches it through
 * Room.databaseBuilder with the name "trips" and uses doaAccess for inserts and deletes.
 */
package com.valberex.architecture.component.triprecording;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database with one table, RecordedTrip (keyed by startTime), at schema version 1. The DAO is
 * created lazily on first request.
 */
public final class TripLocalDatabase_Impl extends TripLocalDatabase {
  /**
   * volatile, so a thread that sees the field non-null also sees the DAO fully built; it is
   * written only inside doaAccess's synchronized block.
   */
  private volatile TripDoaAccess _tripDoaAccess;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) declares schema version 1; the two strings passed after the delegate are the
    // identity and legacy hashes Room compares with room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column order and types follow TripDoaAccess_Impl's insert and RecordedTrip's fields.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecordedTrip` (`startTime` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `distance` INTEGER NOT NULL, `avgSpeed` REAL NOT NULL, `maxSpeed` REAL NOT NULL, `vehicleId` INTEGER NOT NULL, `polyline` TEXT, `calories` REAL NOT NULL, `economy` REAL NOT NULL, `avgCadence` REAL NOT NULL, `avgTorque` REAL NOT NULL, `co2Saved` REAL NOT NULL, `consumption` REAL NOT NULL, `speeds` TEXT, `socs` TEXT, `times` TEXT, `data` TEXT, PRIMARY KEY(`startTime`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash is the same string passed to RoomOpenHelper below; with the fixed id, INSERT OR
        // REPLACE keeps a single row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4c18bdf883dcf7f4a8a0dced7e41e28d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when Room falls back to a destructive migration, and every stored trip is lost.
        _db.execSQL("DROP TABLE IF EXISTS `RecordedTrip`");
        // The callback list may be null, so each loop over it is guarded.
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
        // mDatabase and the invalidation tracker are set before the callbacks run, so an onOpen
        // callback can already use both.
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
        // Clears Room's FTS sync triggers before any migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of RecordedTrip: 17 columns, each given as name, SQL type, whether it is
        // NOT NULL, position in the primary key (1 only for startTime), default value and origin.
        final HashMap<String, TableInfo.Column> _columnsRecordedTrip = new HashMap<String, TableInfo.Column>(17);
        _columnsRecordedTrip.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrip.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrip.put("distance", new TableInfo.Column("distance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrip.put("avgSpeed", new TableInfo.Column("avgSpeed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrip.put("maxSpeed", new TableInfo.Column("maxSpeed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrip.put("vehicleId", new TableInfo.Column("vehicleId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The TEXT columns polyline, speeds, socs, times and data are the only nullable ones,
        // matching the CREATE TABLE statement.
        _columnsRecordedTrip.put("polyline", new TableInfo.Column("polyline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrip.put("calories", new TableInfo.Column("calories", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrip.put("economy", new TableInfo.Column("economy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrip.put("avgCadence", new TableInfo.Column("avgCadence", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrip.put("avgTorque", new TableInfo.Column("avgTorque", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrip.put("co2Saved", new TableInfo.Column("co2Saved", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrip.put("consumption", new TableInfo.Column("consumption", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrip.put("speeds", new TableInfo.Column("speeds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrip.put("socs", new TableInfo.Column("socs", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrip.put("times", new TableInfo.Column("times", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrip.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets: the table is expected to have no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecordedTrip = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecordedTrip = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecordedTrip = new TableInfo("RecordedTrip", _columnsRecordedTrip, _foreignKeysRecordedTrip, _indicesRecordedTrip);
        final TableInfo _existingRecordedTrip = TableInfo.read(_db, "RecordedTrip");
        // Any difference fails, for example avgSpeed stored as INTEGER instead of REAL, or
        // polyline declared NOT NULL; the message lists both shapes, and Room then fails the open
        // with it.
        if (! _infoRecordedTrip.equals(_existingRecordedTrip)) {
          return new RoomOpenHelper.ValidationResult(false, "RecordedTrip(com.valberex.architecture.component.triprecording.domain.RecordedTrip).\n"
                  + " Expected:\n" + _infoRecordedTrip + "\n"
                  + " Found:\n" + _existingRecordedTrip);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4c18bdf883dcf7f4a8a0dced7e41e28d", "b6def4f0ecaa48b75789c17af2fccc9e");
    // The database file name comes from the configuration, which is "trips" when the database is
    // built by TripSavingHelper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so only RecordedTrip is tracked, and writes to it
    // notify that table's observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RecordedTrip");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed on the
    // builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction; endTransaction in the finally block rolls it back if
      // execSQL threw before setTransactionSuccessful.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `RecordedTrip`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint follows the delete, and its cursor is closed at once because only
      // the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller already holds one
      // around this call.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Keyed by the DAO interface, with the converter classes its implementation reports as
    // required.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TripDoaAccess.class, TripDoaAccess_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public TripDoaAccess doaAccess() {
    // Fast path without locking once the DAO exists; every later call returns the same instance.
    if (_tripDoaAccess != null) {
      return _tripDoaAccess;
    } else {
      synchronized(this) {
        // Checked again under the lock, so two threads racing past the first check create only one
        // DAO.
        if(_tripDoaAccess == null) {
          _tripDoaAccess = new TripDoaAccess_Impl(this);
        }
        return _tripDoaAccess;
      }
    }
  }
}
