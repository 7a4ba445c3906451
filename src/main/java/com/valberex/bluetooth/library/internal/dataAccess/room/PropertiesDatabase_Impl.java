/*
 * Stores module properties in SQLite through Room. createOpenHelper wires a RoomOpenHelper
 * delegate that creates, drops and validates seven tables. createInvalidationTracker registers
 * those tables so observers are told of writes, and propertiesDao hands out one lazily built DAO.
 * On open, the delegate stores the live connection in mDatabase and starts invalidation tracking
 * before any user callback runs, and clearAllTables empties every table in one transaction and
 * then compacts the file. The table set and column layout must stay identical across
 * createAllTables, onValidateSchema, dropAllTables, createInvalidationTracker and clearAllTables,
 * along with the identity hash written into room_master_table.
 */
package com.valberex.bluetooth.library.internal.dataAccess.room;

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
 * Concrete database whose only shared mutable state besides the inherited fields is the cached
 * DAO, published through double-checked locking in propertiesDao.
 */
public final class PropertiesDatabase_Impl extends PropertiesDatabase {
  /**
   * Volatile so the unlocked null check in propertiesDao sees a fully constructed DAO written by
   * another thread; it stays null until the first propertiesDao call.
   */
  private volatile PropertiesDao _propertiesDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 12, and the first trailing string passed to
    // RoomOpenHelper must equal the identity hash inserted into room_master_table below. On open,
    // RoomOpenHelper compares the stored hash with it to decide whether the file matches this
    // schema or needs migration or validation.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(12) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS lets this statement run against a file that already holds the table
        // without failing; serial1 is the only key column and the only NOT NULL one here, while
        // scanDate1 stays nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CMBTModuleImp` (`name1` TEXT, `serial1` TEXT NOT NULL, `address1` TEXT, `scanDate1` INTEGER, PRIMARY KEY(`serial1`))");
        // The primary key is propertyName alone, so moduleSerial is not part of a row's identity;
        // availableStateImps is NOT NULL text and appears only in this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CMBTCharacteristicImp` (`moduleSerial` TEXT NOT NULL, `propertyName` TEXT NOT NULL, `id` INTEGER, `availableStateImps` TEXT NOT NULL, `nameRes` TEXT, `propertyUnit` TEXT, `propertyAccessType` TEXT, `propertyReadInfo` TEXT, `propertyWriteInfo` TEXT, `propertyMultiplier` REAL NOT NULL, `propertyWriteOnlyValue` INTEGER NOT NULL, `propertyStringValue` TEXT, `propertyLongValue` INTEGER NOT NULL, `propertyDoubleValue` REAL NOT NULL, `propertyValue` REAL NOT NULL, PRIMARY KEY(`propertyName`))");
        // Same property column layout as the characteristic table minus availableStateImps, again
        // keyed by propertyName only.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CMBTMetadataImp` (`moduleSerial` TEXT NOT NULL, `propertyName` TEXT NOT NULL, `id` INTEGER, `nameRes` TEXT, `propertyUnit` TEXT, `propertyAccessType` TEXT, `propertyReadInfo` TEXT, `propertyWriteInfo` TEXT, `propertyMultiplier` REAL NOT NULL, `propertyWriteOnlyValue` INTEGER NOT NULL, `propertyStringValue` TEXT, `propertyLongValue` INTEGER NOT NULL, `propertyDoubleValue` REAL NOT NULL, `propertyValue` REAL NOT NULL, PRIMARY KEY(`propertyName`))");
        // Adds the setting-specific columns in front of the shared property columns; min, max,
        // offset and default values are NOT NULL integers, while group and unique ids may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CMBTSettingImp` (`moduleSerial` TEXT NOT NULL, `propertyName` TEXT NOT NULL, `id` INTEGER, `settingType` TEXT NOT NULL, `settingGroupId` TEXT, `settingMinValue` INTEGER NOT NULL, `settingMaxValue` INTEGER NOT NULL, `settingValueOffset` INTEGER NOT NULL, `settingUniqueId` TEXT, `settingDefaultValue` INTEGER NOT NULL, `nameRes` TEXT, `propertyUnit` TEXT, `propertyAccessType` TEXT, `propertyReadInfo` TEXT, `propertyWriteInfo` TEXT, `propertyMultiplier` REAL NOT NULL, `propertyWriteOnlyValue` INTEGER NOT NULL, `propertyStringValue` TEXT, `propertyLongValue` INTEGER NOT NULL, `propertyDoubleValue` REAL NOT NULL, `propertyValue` REAL NOT NULL, PRIMARY KEY(`propertyName`))");
        // Column layout is identical to the metadata table, so a change to one of these shared
        // property columns has to be made in every property table and in its validation block.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CMBTDiagnosticsImp` (`moduleSerial` TEXT NOT NULL, `propertyName` TEXT NOT NULL, `id` INTEGER, `nameRes` TEXT, `propertyUnit` TEXT, `propertyAccessType` TEXT, `propertyReadInfo` TEXT, `propertyWriteInfo` TEXT, `propertyMultiplier` REAL NOT NULL, `propertyWriteOnlyValue` INTEGER NOT NULL, `propertyStringValue` TEXT, `propertyLongValue` INTEGER NOT NULL, `propertyDoubleValue` REAL NOT NULL, `propertyValue` REAL NOT NULL, PRIMARY KEY(`propertyName`))");
        // One row per deviceSerial; the four remaining columns are nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CMBTConfigImp` (`deviceSerial` TEXT NOT NULL, `diagnostics` TEXT, `characteristics` TEXT, `metadata` TEXT, `settings` TEXT, PRIMARY KEY(`deviceSerial`))");
        // AUTOINCREMENT makes SQLite hand out ids that keep rising and are not reused, even after
        // rows are deleted, because the counter in sqlite_sequence survives a DELETE.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ModuleFrame` (`deviceSerial` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT NOT NULL, `byteCount` INTEGER NOT NULL, `last` INTEGER NOT NULL)");
        // room_master_table holds the schema identity hash that RoomOpenHelper reads back on later
        // opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with the fixed id 42 keeps exactly one hash row, overwriting any
        // earlier one instead of adding a second.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bde77c770f093a1b45cffbd750a6b162')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the same seven tables that createAllTables makes; this runs when a destructive
        // migration rebuilds the file, so every stored row is lost.
        _db.execSQL("DROP TABLE IF EXISTS `CMBTModuleImp`");
        _db.execSQL("DROP TABLE IF EXISTS `CMBTCharacteristicImp`");
        _db.execSQL("DROP TABLE IF EXISTS `CMBTMetadataImp`");
        _db.execSQL("DROP TABLE IF EXISTS `CMBTSettingImp`");
        _db.execSQL("DROP TABLE IF EXISTS `CMBTDiagnosticsImp`");
        _db.execSQL("DROP TABLE IF EXISTS `CMBTConfigImp`");
        _db.execSQL("DROP TABLE IF EXISTS `ModuleFrame`");
        // mCallbacks is null when no callbacks were registered; each callback hears of the
        // destructive migration only after all drops have run.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs after the tables exist on a newly created file, so callbacks may insert seed rows
        // here.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before tracker setup and before callbacks, so code run from
        // those steps that goes through the database finds mDatabase already set.
        mDatabase = _db;
        // Sets up the tracking state on this connection so writes to the seven registered tables
        // reach invalidation observers; callbacks run only after this.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears full-text sync triggers before a migration; none of the seven tables is a
        // full-text table and onPostMigrate below is empty, so nothing is recreated afterwards.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each block builds the expected TableInfo for one table, reads the actual one from the
        // file and returns a failure at the first mismatch. Column arguments are name, type,
        // not-null flag, primary-key position, default and origin, so serial1 is TEXT, NOT NULL
        // and key position 1, while name1 is nullable with position 0, meaning not part of the
        // key.
        final HashMap<String, TableInfo.Column> _columnsCMBTModuleImp = new HashMap<String, TableInfo.Column>(4);
        _columnsCMBTModuleImp.put("name1", new TableInfo.Column("name1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTModuleImp.put("serial1", new TableInfo.Column("serial1", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTModuleImp.put("address1", new TableInfo.Column("address1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTModuleImp.put("scanDate1", new TableInfo.Column("scanDate1", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Expected foreign keys and indices are empty, so an index or foreign key added only in
        // SQL would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCMBTModuleImp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCMBTModuleImp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCMBTModuleImp = new TableInfo("CMBTModuleImp", _columnsCMBTModuleImp, _foreignKeysCMBTModuleImp, _indicesCMBTModuleImp);
        // TableInfo.read inspects the live file, so a table that was never created yields an info
        // that cannot equal the expected one.
        final TableInfo _existingCMBTModuleImp = TableInfo.read(_db, "CMBTModuleImp");
        // Equality covers name, columns, foreign keys and indices, so a changed type, nullability
        // or key position in createAllTables without the matching change here fails validation.
        if (! _infoCMBTModuleImp.equals(_existingCMBTModuleImp)) {
          // The failure message names the entity class and prints both schemas, which is what
          // surfaces when a migration leaves the file out of step.
          return new RoomOpenHelper.ValidationResult(false, "CMBTModuleImp(com.valberex.bluetooth.library.internal.types.CMBTModuleImp).\n"
                  + " Expected:\n" + _infoCMBTModuleImp + "\n"
                  + " Found:\n" + _existingCMBTModuleImp);
        }
        // Capacity 15 equals the column count of the characteristic table in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsCMBTCharacteristicImp = new HashMap<String, TableInfo.Column>(15);
        _columnsCMBTCharacteristicImp.put("moduleSerial", new TableInfo.Column("moduleSerial", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("propertyName", new TableInfo.Column("propertyName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Marked not-null to match the NOT NULL on availableStateImps in the create statement.
        _columnsCMBTCharacteristicImp.put("availableStateImps", new TableInfo.Column("availableStateImps", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("nameRes", new TableInfo.Column("nameRes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("propertyUnit", new TableInfo.Column("propertyUnit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("propertyAccessType", new TableInfo.Column("propertyAccessType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("propertyReadInfo", new TableInfo.Column("propertyReadInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("propertyWriteInfo", new TableInfo.Column("propertyWriteInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("propertyMultiplier", new TableInfo.Column("propertyMultiplier", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("propertyWriteOnlyValue", new TableInfo.Column("propertyWriteOnlyValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("propertyStringValue", new TableInfo.Column("propertyStringValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("propertyLongValue", new TableInfo.Column("propertyLongValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("propertyDoubleValue", new TableInfo.Column("propertyDoubleValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("propertyValue", new TableInfo.Column("propertyValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCMBTCharacteristicImp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCMBTCharacteristicImp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCMBTCharacteristicImp = new TableInfo("CMBTCharacteristicImp", _columnsCMBTCharacteristicImp, _foreignKeysCMBTCharacteristicImp, _indicesCMBTCharacteristicImp);
        final TableInfo _existingCMBTCharacteristicImp = TableInfo.read(_db, "CMBTCharacteristicImp");
        if (! _infoCMBTCharacteristicImp.equals(_existingCMBTCharacteristicImp)) {
          return new RoomOpenHelper.ValidationResult(false, "CMBTCharacteristicImp(com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp).\n"
                  + " Expected:\n" + _infoCMBTCharacteristicImp + "\n"
                  + " Found:\n" + _existingCMBTCharacteristicImp);
        }
        // The 14 columns mirror the metadata create statement, with propertyName as key position 1
        // and moduleSerial required but not part of the key.
        final HashMap<String, TableInfo.Column> _columnsCMBTMetadataImp = new HashMap<String, TableInfo.Column>(14);
        _columnsCMBTMetadataImp.put("moduleSerial", new TableInfo.Column("moduleSerial", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("propertyName", new TableInfo.Column("propertyName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("nameRes", new TableInfo.Column("nameRes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("propertyUnit", new TableInfo.Column("propertyUnit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("propertyAccessType", new TableInfo.Column("propertyAccessType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("propertyReadInfo", new TableInfo.Column("propertyReadInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("propertyWriteInfo", new TableInfo.Column("propertyWriteInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("propertyMultiplier", new TableInfo.Column("propertyMultiplier", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("propertyWriteOnlyValue", new TableInfo.Column("propertyWriteOnlyValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("propertyStringValue", new TableInfo.Column("propertyStringValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("propertyLongValue", new TableInfo.Column("propertyLongValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("propertyDoubleValue", new TableInfo.Column("propertyDoubleValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("propertyValue", new TableInfo.Column("propertyValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCMBTMetadataImp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCMBTMetadataImp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCMBTMetadataImp = new TableInfo("CMBTMetadataImp", _columnsCMBTMetadataImp, _foreignKeysCMBTMetadataImp, _indicesCMBTMetadataImp);
        final TableInfo _existingCMBTMetadataImp = TableInfo.read(_db, "CMBTMetadataImp");
        if (! _infoCMBTMetadataImp.equals(_existingCMBTMetadataImp)) {
          return new RoomOpenHelper.ValidationResult(false, "CMBTMetadataImp(com.valberex.bluetooth.library.internal.types.CMBTMetadataImp).\n"
                  + " Expected:\n" + _infoCMBTMetadataImp + "\n"
                  + " Found:\n" + _existingCMBTMetadataImp);
        }
        // The 21 expected columns include the six setting-specific ones; each NOT NULL in the
        // create statement appears here with the not-null flag true.
        final HashMap<String, TableInfo.Column> _columnsCMBTSettingImp = new HashMap<String, TableInfo.Column>(21);
        _columnsCMBTSettingImp.put("moduleSerial", new TableInfo.Column("moduleSerial", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("propertyName", new TableInfo.Column("propertyName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("settingType", new TableInfo.Column("settingType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("settingGroupId", new TableInfo.Column("settingGroupId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("settingMinValue", new TableInfo.Column("settingMinValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("settingMaxValue", new TableInfo.Column("settingMaxValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("settingValueOffset", new TableInfo.Column("settingValueOffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("settingUniqueId", new TableInfo.Column("settingUniqueId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("settingDefaultValue", new TableInfo.Column("settingDefaultValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("nameRes", new TableInfo.Column("nameRes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("propertyUnit", new TableInfo.Column("propertyUnit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("propertyAccessType", new TableInfo.Column("propertyAccessType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("propertyReadInfo", new TableInfo.Column("propertyReadInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("propertyWriteInfo", new TableInfo.Column("propertyWriteInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("propertyMultiplier", new TableInfo.Column("propertyMultiplier", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("propertyWriteOnlyValue", new TableInfo.Column("propertyWriteOnlyValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("propertyStringValue", new TableInfo.Column("propertyStringValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("propertyLongValue", new TableInfo.Column("propertyLongValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("propertyDoubleValue", new TableInfo.Column("propertyDoubleValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("propertyValue", new TableInfo.Column("propertyValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCMBTSettingImp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCMBTSettingImp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCMBTSettingImp = new TableInfo("CMBTSettingImp", _columnsCMBTSettingImp, _foreignKeysCMBTSettingImp, _indicesCMBTSettingImp);
        final TableInfo _existingCMBTSettingImp = TableInfo.read(_db, "CMBTSettingImp");
        if (! _infoCMBTSettingImp.equals(_existingCMBTSettingImp)) {
          return new RoomOpenHelper.ValidationResult(false, "CMBTSettingImp(com.valberex.bluetooth.library.internal.types.CMBTSettingImp).\n"
                  + " Expected:\n" + _infoCMBTSettingImp + "\n"
                  + " Found:\n" + _existingCMBTSettingImp);
        }
        // The expected columns match the metadata block one for one, as the two create statements
        // do.
        final HashMap<String, TableInfo.Column> _columnsCMBTDiagnosticsImp = new HashMap<String, TableInfo.Column>(14);
        _columnsCMBTDiagnosticsImp.put("moduleSerial", new TableInfo.Column("moduleSerial", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticsImp.put("propertyName", new TableInfo.Column("propertyName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticsImp.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticsImp.put("nameRes", new TableInfo.Column("nameRes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticsImp.put("propertyUnit", new TableInfo.Column("propertyUnit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticsImp.put("propertyAccessType", new TableInfo.Column("propertyAccessType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticsImp.put("propertyReadInfo", new TableInfo.Column("propertyReadInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticsImp.put("propertyWriteInfo", new TableInfo.Column("propertyWriteInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticsImp.put("propertyMultiplier", new TableInfo.Column("propertyMultiplier", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticsImp.put("propertyWriteOnlyValue", new TableInfo.Column("propertyWriteOnlyValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticsImp.put("propertyStringValue", new TableInfo.Column("propertyStringValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticsImp.put("propertyLongValue", new TableInfo.Column("propertyLongValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticsImp.put("propertyDoubleValue", new TableInfo.Column("propertyDoubleValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticsImp.put("propertyValue", new TableInfo.Column("propertyValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCMBTDiagnosticsImp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCMBTDiagnosticsImp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCMBTDiagnosticsImp = new TableInfo("CMBTDiagnosticsImp", _columnsCMBTDiagnosticsImp, _foreignKeysCMBTDiagnosticsImp, _indicesCMBTDiagnosticsImp);
        final TableInfo _existingCMBTDiagnosticsImp = TableInfo.read(_db, "CMBTDiagnosticsImp");
        if (! _infoCMBTDiagnosticsImp.equals(_existingCMBTDiagnosticsImp)) {
          return new RoomOpenHelper.ValidationResult(false, "CMBTDiagnosticsImp(com.valberex.bluetooth.library.internal.types.CMBTDiagnosticsImp).\n"
                  + " Expected:\n" + _infoCMBTDiagnosticsImp + "\n"
                  + " Found:\n" + _existingCMBTDiagnosticsImp);
        }
        // deviceSerial is the single key column at position 1, and the other four columns are
        // nullable text.
        final HashMap<String, TableInfo.Column> _columnsCMBTConfigImp = new HashMap<String, TableInfo.Column>(5);
        _columnsCMBTConfigImp.put("deviceSerial", new TableInfo.Column("deviceSerial", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTConfigImp.put("diagnostics", new TableInfo.Column("diagnostics", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTConfigImp.put("characteristics", new TableInfo.Column("characteristics", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTConfigImp.put("metadata", new TableInfo.Column("metadata", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTConfigImp.put("settings", new TableInfo.Column("settings", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCMBTConfigImp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCMBTConfigImp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCMBTConfigImp = new TableInfo("CMBTConfigImp", _columnsCMBTConfigImp, _foreignKeysCMBTConfigImp, _indicesCMBTConfigImp);
        final TableInfo _existingCMBTConfigImp = TableInfo.read(_db, "CMBTConfigImp");
        if (! _infoCMBTConfigImp.equals(_existingCMBTConfigImp)) {
          // This entity's class sits in a different package from the other property entities,
          // which the message reports as given.
          return new RoomOpenHelper.ValidationResult(false, "CMBTConfigImp(com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp).\n"
                  + " Expected:\n" + _infoCMBTConfigImp + "\n"
                  + " Found:\n" + _existingCMBTConfigImp);
        }
        // Expected layout for the frame table; the auto-incrementing id is checked as key position
        // 1.
        final HashMap<String, TableInfo.Column> _columnsModuleFrame = new HashMap<String, TableInfo.Column>(5);
        _columnsModuleFrame.put("deviceSerial", new TableInfo.Column("deviceSerial", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The not-null flag is true because the create statement declares the AUTOINCREMENT id NOT
        // NULL.
        _columnsModuleFrame.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModuleFrame.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModuleFrame.put("byteCount", new TableInfo.Column("byteCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModuleFrame.put("last", new TableInfo.Column("last", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysModuleFrame = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesModuleFrame = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoModuleFrame = new TableInfo("ModuleFrame", _columnsModuleFrame, _foreignKeysModuleFrame, _indicesModuleFrame);
        final TableInfo _existingModuleFrame = TableInfo.read(_db, "ModuleFrame");
        if (! _infoModuleFrame.equals(_existingModuleFrame)) {
          return new RoomOpenHelper.ValidationResult(false, "ModuleFrame(com.valberex.bluetooth.library.internal.repository.ModuleFrame).\n"
                  + " Expected:\n" + _infoModuleFrame + "\n"
                  + " Found:\n" + _existingModuleFrame);
        }
        // Reached only when all seven tables matched; a null message means success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // No FTS triggers were dropped for these tables before migration, so nothing is restored
      // here.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "bde77c770f093a1b45cffbd750a6b162", "ba69f9961004fcf1246ac6cbc12104d6");
    // A null configuration name is the in-memory case for the support open helper; the callback
    // ties creation, migration and open events back to the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory carried by the configuration builds the helper. The file itself is opened, and
    // created or migrated, only on the first readable or writable database request, for example in
    // clearAllTables.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps stay empty because there are no full-text shadow tables and no views to map onto
    // base tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only tables named here trigger observer notifications, so a table added to createAllTables
    // but not here would change silently for observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CMBTModuleImp","CMBTCharacteristicImp","CMBTMetadataImp","CMBTSettingImp","CMBTDiagnosticsImp","CMBTConfigImp","ModuleFrame");
  }

  @Override
  public void clearAllTables() {
    // Fails on the main thread unless the database was built to allow main-thread queries, since
    // the deletes and VACUUM below block.
    super.assertNotMainThread();
    // Getting the writable database opens the file if needed, running creation or migration first.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All seven deletes share one transaction; if any fails, setTransactionSuccessful is skipped
      // and endTransaction rolls every table back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CMBTModuleImp`");
      _db.execSQL("DELETE FROM `CMBTCharacteristicImp`");
      _db.execSQL("DELETE FROM `CMBTMetadataImp`");
      _db.execSQL("DELETE FROM `CMBTSettingImp`");
      _db.execSQL("DELETE FROM `CMBTDiagnosticsImp`");
      _db.execSQL("DELETE FROM `CMBTConfigImp`");
      // Deleting rows does not reset sqlite_sequence, so new frame ids continue from the last one
      // handed out.
      _db.execSQL("DELETE FROM `ModuleFrame`");
      super.setTransactionSuccessful();
    } finally {
      // Ending in finally releases the transaction even when a delete throws, before the cleanup
      // steps below run.
      super.endTransaction();
      // A full WAL checkpoint copies logged pages back into the main file so VACUUM can reclaim
      // the freed space; the returned cursor is closed at once since only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so when the caller holds an outer transaction the
      // compaction is skipped and only the rows are removed.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps the DAO to the converter classes it declares, which Room matches against the converter
    // instances supplied when the database is built.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PropertiesDao.class, PropertiesDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public PropertiesDao propertiesDao() {
    // Fast path without locking once the DAO exists; the volatile field makes this read see a
    // fully constructed instance.
    if (_propertiesDao != null) {
      return _propertiesDao;
    } else {
      synchronized(this) {
        // Rechecked under the lock so two threads that both saw null on the fast path do not build
        // two DAOs.
        if(_propertiesDao == null) {
          _propertiesDao = new PropertiesDao_Impl(this);
        }
        // Every caller after the first gets this same instance, which is bound to this database.
        return _propertiesDao;
      }
    }
  }
}
