/*
 * Stores device module records, their per-module property rows (characteristics, settings,
 * metadata and diagnostics), whole configurations and module data frames in SQLite through Room,
 * and reads them back into the same object types. The constructor builds one insertion adapter per
 * table and two reusable delete statements, and every later method shares these together with the
 * single database handle. Writes bind each object field to a numbered placeholder, turning nested
 * values into text through the converter classes and the access-type enum into its constant name.
 * Reads reverse that mapping column by column. Plain methods run at once on the caller's thread,
 * while those returning Maybe, Single or Completable only build a deferred task that touches the
 * database when subscribed.
 */
package com.valberex.bluetooth.library.internal.dataAccess.room;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valberex.bluetooth.library.CMBTProperty;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp;
import com.valberex.bluetooth.library.internal.repository.ModuleFrame;
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp;
import com.valberex.bluetooth.library.internal.types.CMBTDiagnosticsImp;
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp;
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp;
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements PropertiesDao against one RoomDatabase. Each write wraps its statement in a
 * transaction that commits only when the statement finishes without throwing. Each read copies
 * cursor columns into a new object and closes the cursor before returning.
 */
public final class PropertiesDao_Impl implements PropertiesDao {
  /**
   * The database handle behind every transaction, adapter and query in this class. Adapters and
   * shared statements are built from it, so they all use the same connection pool.
   */
  private final RoomDatabase __db;

  /**
   * Inserts module rows; the only adapter whose id is handed back to the caller, through
   * insertCMBTModuleImp.
   */
  private final EntityInsertionAdapter<CMBTModuleImp> __insertionAdapterOfCMBTModuleImp;

  private final EntityInsertionAdapter<CMBTCharacteristicImp> __insertionAdapterOfCMBTCharacteristicImp;

  private final EntityInsertionAdapter<CMBTSettingImp> __insertionAdapterOfCMBTSettingImp;

  private final EntityInsertionAdapter<CMBTMetadataImp> __insertionAdapterOfCMBTMetadataImp;

  private final EntityInsertionAdapter<CMBTDiagnosticsImp> __insertionAdapterOfCMBTDiagnosticsImp;

  private final EntityInsertionAdapter<CMBTConfigImp> __insertionAdapterOfCMBTConfigImp;

  /**
   * Unlike the other adapters, this one aborts on a conflict instead of replacing the existing
   * row, so a duplicate frame makes the insert fail.
   */
  private final EntityInsertionAdapter<ModuleFrame> __insertionAdapterOfModuleFrame;

  /**
   * A single compiled DELETE reused across calls. Callers must pair acquire with release so the
   * next call can reuse the statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteModule;

  /**
   * Reused DELETE for one device's frames; acquired and released inside each run of
   * dropModuleFrames.
   */
  private final SharedSQLiteStatement __preparedStmtOfDropModuleFrames;

  /**
   * Only defines the SQL text and the binding code for each table here. No statement runs until
   * one of the insert, delete or query methods is called.
   */
  public PropertiesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCMBTModuleImp = new EntityInsertionAdapter<CMBTModuleImp>(__db) {
      @Override
      public String createQuery() {
        // A row that clashes with an existing key or unique column replaces that row rather than
        // raising an error. The column order in this text fixes the placeholder numbers used in
        // bind below.
        return "INSERT OR REPLACE INTO `CMBTModuleImp` (`name1`,`serial1`,`address1`,`scanDate1`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CMBTModuleImp value) {
        // A null string is bound as SQL NULL through an explicit branch, because bindString does
        // not accept null. The same pattern repeats for every nullable field in all adapters.
        if (value.getName1() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName1());
        }
        if (value.getSerial1() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSerial1());
        }
        if (value.getAddress1() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAddress1());
        }
        if (value.getScanDate1() == null) {
          stmt.bindNull(4);
        } else {
          // The scan date is a boxed Long, so a missing date stays NULL instead of becoming 0;
          // getModule and getAllModules read it back with the same null check.
          stmt.bindLong(4, value.getScanDate1());
        }
      }
    };
    this.__insertionAdapterOfCMBTCharacteristicImp = new EntityInsertionAdapter<CMBTCharacteristicImp>(__db) {
      @Override
      public String createQuery() {
        // Fifteen columns map to fifteen placeholders in this order. Adding a field means updating
        // this text, the bind positions below and the column reads in getCharacteristic together.
        return "INSERT OR REPLACE INTO `CMBTCharacteristicImp` (`moduleSerial`,`propertyName`,`id`,`availableStateImps`,`nameRes`,`propertyUnit`,`propertyAccessType`,`propertyReadInfo`,`propertyWriteInfo`,`propertyMultiplier`,`propertyWriteOnlyValue`,`propertyStringValue`,`propertyLongValue`,`propertyDoubleValue`,`propertyValue`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CMBTCharacteristicImp value) {
        if (value.moduleSerial == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.moduleSerial);
        }
        if (value.propertyName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.propertyName);
        }
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getId());
        }
        final String _tmp;
        // The available-state list is turned into text by the converter; a null result is stored
        // as NULL, and getCharacteristic passes the stored text back through the matching
        // converter.
        _tmp = StatesTypeConverter.valbeRexStateImpToJson(value.getAvailableStateImps());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getNameRes() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNameRes());
        }
        if (value.getPropertyUnit() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPropertyUnit());
        }
        // A null access type is stored as NULL. Otherwise the enum constant's name is stored, for
        // example CMAccessTypeReadOnly becomes the text "CMAccessTypeReadOnly", which
        // __CMAccessType_stringToEnum turns back on read.
        if (value.getPropertyAccessType() == null) {
          stmt.bindNull(7);
        } else {
          String _tmp_1;
          _tmp_1 = __CMAccessType_enumToString(value.getPropertyAccessType());
          stmt.bindString(7, _tmp_1);
        }
        final String _tmp_2;
        // Read and write parse info share one converter and are stored in separate columns 8 and
        // 9; each converted value can be null and then becomes NULL.
        _tmp_2 = RegistryDataParseInfoTypeConverter.toJsonString(value.getPropertyReadInfo());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = RegistryDataParseInfoTypeConverter.toJsonString(value.getPropertyWriteInfo());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_3);
        }
        // The multiplier and the four numeric value fields come from primitive getters, so they
        // have no null branch and are always written as numbers.
        stmt.bindDouble(10, value.getPropertyMultiplier());
        stmt.bindLong(11, value.getPropertyWriteOnlyValue());
        if (value.getPropertyStringValue() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPropertyStringValue());
        }
        stmt.bindLong(13, value.getPropertyLongValue());
        stmt.bindDouble(14, value.getPropertyDoubleValue());
        stmt.bindDouble(15, value.getPropertyValue());
      }
    };
    this.__insertionAdapterOfCMBTSettingImp = new EntityInsertionAdapter<CMBTSettingImp>(__db) {
      @Override
      public String createQuery() {
        // Twenty-one columns: the shared property columns plus the setting-specific ones in
        // positions 4 to 10. Placeholder positions below must match this order exactly.
        return "INSERT OR REPLACE INTO `CMBTSettingImp` (`moduleSerial`,`propertyName`,`id`,`settingType`,`settingGroupId`,`settingMinValue`,`settingMaxValue`,`settingValueOffset`,`settingUniqueId`,`settingDefaultValue`,`nameRes`,`propertyUnit`,`propertyAccessType`,`propertyReadInfo`,`propertyWriteInfo`,`propertyMultiplier`,`propertyWriteOnlyValue`,`propertyStringValue`,`propertyLongValue`,`propertyDoubleValue`,`propertyValue`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CMBTSettingImp value) {
        if (value.moduleSerial == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.moduleSerial);
        }
        if (value.propertyName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.propertyName);
        }
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getId());
        }
        if (value.getSettingType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSettingType());
        }
        if (value.getSettingGroupId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSettingGroupId());
        }
        // Minimum, maximum, offset and default are bound as integers without null checks;
        // getSetting reads the offset back with getInt and the others with getLong.
        stmt.bindLong(6, value.getSettingMinValue());
        stmt.bindLong(7, value.getSettingMaxValue());
        stmt.bindLong(8, value.getSettingValueOffset());
        if (value.getSettingUniqueId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSettingUniqueId());
        }
        stmt.bindLong(10, value.getSettingDefaultValue());
        if (value.getNameRes() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getNameRes());
        }
        if (value.getPropertyUnit() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPropertyUnit());
        }
        if (value.getPropertyAccessType() == null) {
          stmt.bindNull(13);
        } else {
          String _tmp;
          _tmp = __CMAccessType_enumToString(value.getPropertyAccessType());
          stmt.bindString(13, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = RegistryDataParseInfoTypeConverter.toJsonString(value.getPropertyReadInfo());
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = RegistryDataParseInfoTypeConverter.toJsonString(value.getPropertyWriteInfo());
        if (_tmp_2 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_2);
        }
        stmt.bindDouble(16, value.getPropertyMultiplier());
        stmt.bindLong(17, value.getPropertyWriteOnlyValue());
        if (value.getPropertyStringValue() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPropertyStringValue());
        }
        stmt.bindLong(19, value.getPropertyLongValue());
        stmt.bindDouble(20, value.getPropertyDoubleValue());
        stmt.bindDouble(21, value.getPropertyValue());
      }
    };
    this.__insertionAdapterOfCMBTMetadataImp = new EntityInsertionAdapter<CMBTMetadataImp>(__db) {
      @Override
      public String createQuery() {
        // Same fourteen-column layout as the diagnostics table; only the table name and the entity
        // type differ.
        return "INSERT OR REPLACE INTO `CMBTMetadataImp` (`moduleSerial`,`propertyName`,`id`,`nameRes`,`propertyUnit`,`propertyAccessType`,`propertyReadInfo`,`propertyWriteInfo`,`propertyMultiplier`,`propertyWriteOnlyValue`,`propertyStringValue`,`propertyLongValue`,`propertyDoubleValue`,`propertyValue`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CMBTMetadataImp value) {
        if (value.moduleSerial == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.moduleSerial);
        }
        if (value.propertyName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.propertyName);
        }
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getId());
        }
        if (value.getNameRes() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNameRes());
        }
        if (value.getPropertyUnit() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPropertyUnit());
        }
        if (value.getPropertyAccessType() == null) {
          stmt.bindNull(6);
        } else {
          String _tmp;
          _tmp = __CMAccessType_enumToString(value.getPropertyAccessType());
          stmt.bindString(6, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = RegistryDataParseInfoTypeConverter.toJsonString(value.getPropertyReadInfo());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = RegistryDataParseInfoTypeConverter.toJsonString(value.getPropertyWriteInfo());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        stmt.bindDouble(9, value.getPropertyMultiplier());
        stmt.bindLong(10, value.getPropertyWriteOnlyValue());
        if (value.getPropertyStringValue() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPropertyStringValue());
        }
        stmt.bindLong(12, value.getPropertyLongValue());
        stmt.bindDouble(13, value.getPropertyDoubleValue());
        stmt.bindDouble(14, value.getPropertyValue());
      }
    };
    this.__insertionAdapterOfCMBTDiagnosticsImp = new EntityInsertionAdapter<CMBTDiagnosticsImp>(__db) {
      @Override
      public String createQuery() {
        // Column layout and binding order match the metadata adapter, so both tables can be read
        // by identical cursor code in getMetadata and getDiagnostics.
        return "INSERT OR REPLACE INTO `CMBTDiagnosticsImp` (`moduleSerial`,`propertyName`,`id`,`nameRes`,`propertyUnit`,`propertyAccessType`,`propertyReadInfo`,`propertyWriteInfo`,`propertyMultiplier`,`propertyWriteOnlyValue`,`propertyStringValue`,`propertyLongValue`,`propertyDoubleValue`,`propertyValue`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CMBTDiagnosticsImp value) {
        if (value.moduleSerial == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.moduleSerial);
        }
        if (value.propertyName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.propertyName);
        }
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getId());
        }
        if (value.getNameRes() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNameRes());
        }
        if (value.getPropertyUnit() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPropertyUnit());
        }
        if (value.getPropertyAccessType() == null) {
          stmt.bindNull(6);
        } else {
          String _tmp;
          _tmp = __CMAccessType_enumToString(value.getPropertyAccessType());
          stmt.bindString(6, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = RegistryDataParseInfoTypeConverter.toJsonString(value.getPropertyReadInfo());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = RegistryDataParseInfoTypeConverter.toJsonString(value.getPropertyWriteInfo());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        stmt.bindDouble(9, value.getPropertyMultiplier());
        stmt.bindLong(10, value.getPropertyWriteOnlyValue());
        if (value.getPropertyStringValue() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPropertyStringValue());
        }
        stmt.bindLong(12, value.getPropertyLongValue());
        stmt.bindDouble(13, value.getPropertyDoubleValue());
        stmt.bindDouble(14, value.getPropertyValue());
      }
    };
    this.__insertionAdapterOfCMBTConfigImp = new EntityInsertionAdapter<CMBTConfigImp>(__db) {
      @Override
      public String createQuery() {
        // Stores a whole configuration keyed by device serial, with its four property lists each
        // held as a single text column.
        return "INSERT OR REPLACE INTO `CMBTConfigImp` (`deviceSerial`,`diagnostics`,`characteristics`,`metadata`,`settings`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CMBTConfigImp value) {
        if (value.deviceSerial == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.deviceSerial);
        }
        final String _tmp;
        // Each list is turned into text by its own converter method, and getConfig reverses it
        // with the matching method; a null result is stored as NULL.
        _tmp = PropertiesTypeConverter.toCMBTDiagnosticsImpJsonString(value.getDiagnostics());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = PropertiesTypeConverter.toCMBTCharacteristicJsonString(value.getCharacteristics());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = PropertiesTypeConverter.toCMBTMetadataJsonString(value.getMetadata());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = PropertiesTypeConverter.toCMBTSettingJsonString(value.getSettings());
        if (_tmp_3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_3);
        }
      }
    };
    this.__insertionAdapterOfModuleFrame = new EntityInsertionAdapter<ModuleFrame>(__db) {
      @Override
      public String createQuery() {
        // Binding an id of 0 becomes NULL through nullif, so a frame with id 0 is inserted with no
        // explicit id and the database decides the stored value; a nonzero id is written as given,
        // and a clash aborts the insert with an exception.
        return "INSERT OR ABORT INTO `ModuleFrame` (`deviceSerial`,`id`,`data`,`byteCount`,`last`) VALUES (?,nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ModuleFrame value) {
        if (value.getDeviceSerial() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDeviceSerial());
        }
        // The id is a primitive long, so the zero case in the SQL text above is the only way to
        // leave it unset.
        stmt.bindLong(2, value.getId());
        final String _tmp;
        // The frame's data is stored as converter text and restored in getModuleFrames with
        // ModuleFrameTypeConverter.toModuleFrames.
        _tmp = ModuleFrameTypeConverter.toString(value.getData());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, value.getByteCount());
        final int _tmp_1;
        // The flag is stored as an integer: true binds 1, false binds 0; reading treats any
        // nonzero value as true.
        _tmp_1 = value.getLast() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
      }
    };
    this.__preparedStmtOfDeleteModule = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes rows only from the module table; characteristic, setting, metadata, diagnostics,
        // config and frame rows with the same serial are left in place by this statement.
        final String _query = "DELETE FROM CMBTModuleImp WHERE serial1 = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDropModuleFrames = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every stored frame of one device, typically before a new set is inserted so
        // getModuleFrames does not mix old and new frames.
        final String _query = "DELETE FROM ModuleFrame WHERE deviceSerial = ?";
        return _query;
      }
    };
  }

  /**
   * Nothing is written until the Maybe is subscribed, and each subscription inserts again. The
   * emitted value is the row id reported by the insert, for example 7 for the seventh row of a
   * fresh table.
   */
  @Override
  public Maybe<Long> insertCMBTModuleImp(final CMBTModuleImp module) {
    return Maybe.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfCMBTModuleImp.insertAndReturnId(module);
          // Marking success before endTransaction is what commits the insert. If the adapter
          // throws, this line is skipped and endTransaction rolls the transaction back, then the
          // exception reaches the subscriber as an error.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Deferred like insertCMBTModuleImp but without a result; the callable returns null only because
   * its type is Void, and the Completable simply completes.
   */
  @Override
  public Completable insertCharacteristic(final CMBTCharacteristicImp characteristic) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCMBTCharacteristicImp.insert(characteristic);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Runs immediately on the calling thread and returns nothing; a failed insert throws straight to
   * the caller after the transaction is rolled back.
   */
  @Override
  public void insertSetting(final CMBTSettingImp setting) {
    // Checked before opening the transaction so that a blocking call is not made from inside a
    // suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCMBTSettingImp.insert(setting);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Synchronous counterpart of the setting insert for metadata rows, with the same
   * commit-or-roll-back behaviour.
   */
  @Override
  public void insertMetadata(final CMBTMetadataImp metadata) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCMBTMetadataImp.insert(metadata);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Synchronous insert of one diagnostics row; an existing clashing row is replaced because the
   * adapter uses INSERT OR REPLACE.
   */
  @Override
  public void insertDiagnostic(final CMBTDiagnosticsImp diagnostics) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCMBTDiagnosticsImp.insert(diagnostics);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes the whole configuration in one statement, so a later call with the same key replaces
   * all four stored lists at once.
   */
  @Override
  public void insertConfig(final CMBTConfigImp bluetoothConfig) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCMBTConfigImp.insert(bluetoothConfig);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deferred insert of one frame. Because its adapter uses OR ABORT, a conflicting frame makes the
   * Completable finish with an error instead of overwriting.
   */
  @Override
  public Completable insertModuleFrame(final ModuleFrame frame) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfModuleFrame.insert(frame);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Runs synchronously. The shared statement is acquired and bound before the transaction starts
   * and released only after the transaction ends, in the finally block, so it is returned even
   * when the delete throws.
   */
  @Override
  public void deleteModule(final String serial) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteModule.acquire();
    // A null serial binds NULL, and in SQL the test serial1 = NULL never matches, so the call
    // deletes nothing rather than failing.
    if (serial == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, serial);
    }
    __db.beginTransaction();
    try {
      // The number of deleted rows is ignored; deleting an unknown serial is not treated as an
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction hands the compiled statement back for reuse; skipping this
      // would make later calls compile a fresh statement each time.
      __preparedStmtOfDeleteModule.release(_stmt);
    }
  }

  /**
   * The statement is acquired inside call, so each subscription binds the serial anew and releases
   * the statement before completing.
   */
  @Override
  public Completable dropModuleFrames(final String deviceSerial) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDropModuleFrames.acquire();
        if (deviceSerial == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, deviceSerial);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDropModuleFrames.release(_stmt);
        }
      }
    });
  }

  /**
   * Synchronous lookup that returns the first matching module, or null when no row matches; any
   * further rows with the same serial are ignored.
   */
  @Override
  public CMBTModuleImp getModule(final String serial) {
    final String _sql = "SELECT * FROM CMBTModuleImp WHERE serial1 = ?";
    // Takes a pooled query object sized for one argument; it must be released, which the finally
    // block below does after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (serial == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, serial);
    }
    __db.assertNotSuspendingTransaction();
    // The false argument asks Room not to copy the cursor, and no cancellation signal is passed,
    // so the query runs to completion.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name rather than position, so the order returned by SELECT * does not
      // matter; a missing column throws instead of reading wrong data.
      final int _cursorIndexOfName1 = CursorUtil.getColumnIndexOrThrow(_cursor, "name1");
      final int _cursorIndexOfSerial1 = CursorUtil.getColumnIndexOrThrow(_cursor, "serial1");
      final int _cursorIndexOfAddress1 = CursorUtil.getColumnIndexOrThrow(_cursor, "address1");
      final int _cursorIndexOfScanDate1 = CursorUtil.getColumnIndexOrThrow(_cursor, "scanDate1");
      final CMBTModuleImp _result;
      // moveToFirst returns false on an empty result, which leads to the null return below.
      if(_cursor.moveToFirst()) {
        final String _tmpName1;
        if (_cursor.isNull(_cursorIndexOfName1)) {
          _tmpName1 = null;
        } else {
          _tmpName1 = _cursor.getString(_cursorIndexOfName1);
        }
        final String _tmpSerial1;
        if (_cursor.isNull(_cursorIndexOfSerial1)) {
          _tmpSerial1 = null;
        } else {
          _tmpSerial1 = _cursor.getString(_cursorIndexOfSerial1);
        }
        final String _tmpAddress1;
        if (_cursor.isNull(_cursorIndexOfAddress1)) {
          _tmpAddress1 = null;
        } else {
          _tmpAddress1 = _cursor.getString(_cursorIndexOfAddress1);
        }
        // The date is read only when the column is not NULL, so a module saved without a scan date
        // comes back with null rather than 0.
        final Long _tmpScanDate1;
        if (_cursor.isNull(_cursorIndexOfScanDate1)) {
          _tmpScanDate1 = null;
        } else {
          _tmpScanDate1 = _cursor.getLong(_cursorIndexOfScanDate1);
        }
        // Module objects are built through their four-argument constructor in the same field order
        // used by the insert adapter.
        _result = new CMBTModuleImp(_tmpName1,_tmpSerial1,_tmpAddress1,_tmpScanDate1);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The Maybe always emits a list, possibly empty, and never completes without a value, because
   * the callable never returns null.
   */
  @Override
  public Maybe<List<CMBTModuleImp>> getAllModules() {
    final String _sql = "SELECT * FROM CMBTModuleImp";
    // The query object is taken when this method is called, not when subscribed, and lives as long
    // as the returned Maybe so every subscription reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<List<CMBTModuleImp>>() {
      @Override
      public List<CMBTModuleImp> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName1 = CursorUtil.getColumnIndexOrThrow(_cursor, "name1");
          final int _cursorIndexOfSerial1 = CursorUtil.getColumnIndexOrThrow(_cursor, "serial1");
          final int _cursorIndexOfAddress1 = CursorUtil.getColumnIndexOrThrow(_cursor, "address1");
          final int _cursorIndexOfScanDate1 = CursorUtil.getColumnIndexOrThrow(_cursor, "scanDate1");
          // The list is sized from the row count up front, so rows are appended without resizing.
          final List<CMBTModuleImp> _result = new ArrayList<CMBTModuleImp>(_cursor.getCount());
          // A new cursor sits before the first row, so the first moveToNext lands on row one and
          // the loop ends after the last.
          while(_cursor.moveToNext()) {
            final CMBTModuleImp _item;
            final String _tmpName1;
            if (_cursor.isNull(_cursorIndexOfName1)) {
              _tmpName1 = null;
            } else {
              _tmpName1 = _cursor.getString(_cursorIndexOfName1);
            }
            final String _tmpSerial1;
            if (_cursor.isNull(_cursorIndexOfSerial1)) {
              _tmpSerial1 = null;
            } else {
              _tmpSerial1 = _cursor.getString(_cursorIndexOfSerial1);
            }
            final String _tmpAddress1;
            if (_cursor.isNull(_cursorIndexOfAddress1)) {
              _tmpAddress1 = null;
            } else {
              _tmpAddress1 = _cursor.getString(_cursorIndexOfAddress1);
            }
            final Long _tmpScanDate1;
            if (_cursor.isNull(_cursorIndexOfScanDate1)) {
              _tmpScanDate1 = null;
            } else {
              _tmpScanDate1 = _cursor.getLong(_cursorIndexOfScanDate1);
            }
            _item = new CMBTModuleImp(_tmpName1,_tmpSerial1,_tmpAddress1,_tmpScanDate1);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable is garbage-collected, since the Maybe
      // may be subscribed again and would need the statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Looks up one characteristic by module serial and property name. Arguments are bound now, so
   * later subscriptions use these values; the Maybe completes empty when no row matches.
   */
  @Override
  public Maybe<CMBTCharacteristicImp> getCharacteristic(final String moduleSerial,
      final String uniqueName) {
    final String _sql = "SELECT * FROM CMBTCharacteristicImp WHERE moduleSerial = ? AND propertyName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (moduleSerial == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, moduleSerial);
    }
    if (uniqueName == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, uniqueName);
    }
    return Maybe.fromCallable(new Callable<CMBTCharacteristicImp>() {
      @Override
      public CMBTCharacteristicImp call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfModuleSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleSerial");
          final int _cursorIndexOfPropertyName = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyName");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAvailableStateImps = CursorUtil.getColumnIndexOrThrow(_cursor, "availableStateImps");
          final int _cursorIndexOfNameRes = CursorUtil.getColumnIndexOrThrow(_cursor, "nameRes");
          final int _cursorIndexOfPropertyUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyUnit");
          final int _cursorIndexOfPropertyAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyAccessType");
          final int _cursorIndexOfPropertyReadInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyReadInfo");
          final int _cursorIndexOfPropertyWriteInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyWriteInfo");
          final int _cursorIndexOfPropertyMultiplier = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyMultiplier");
          final int _cursorIndexOfPropertyWriteOnlyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyWriteOnlyValue");
          final int _cursorIndexOfPropertyStringValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyStringValue");
          final int _cursorIndexOfPropertyLongValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyLongValue");
          final int _cursorIndexOfPropertyDoubleValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyDoubleValue");
          final int _cursorIndexOfPropertyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyValue");
          final CMBTCharacteristicImp _result;
          if(_cursor.moveToFirst()) {
            // The entity is built with its no-argument constructor; the two key fields are public
            // and set directly, the rest through setters.
            _result = new CMBTCharacteristicImp();
            if (_cursor.isNull(_cursorIndexOfModuleSerial)) {
              _result.moduleSerial = null;
            } else {
              _result.moduleSerial = _cursor.getString(_cursorIndexOfModuleSerial);
            }
            if (_cursor.isNull(_cursorIndexOfPropertyName)) {
              _result.propertyName = null;
            } else {
              _result.propertyName = _cursor.getString(_cursorIndexOfPropertyName);
            }
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final String _tmpAvailableStateImps;
            if (_cursor.isNull(_cursorIndexOfAvailableStateImps)) {
              _tmpAvailableStateImps = null;
            } else {
              _tmpAvailableStateImps = _cursor.getString(_cursorIndexOfAvailableStateImps);
            }
            // The stored text is passed back through StatesTypeConverter even when it is null, so
            // the converter decides what a missing state list becomes.
            _result.setAvailableStateImps(StatesTypeConverter.toRegistryDataParseInfo(_tmpAvailableStateImps));
            final String _tmpNameRes;
            if (_cursor.isNull(_cursorIndexOfNameRes)) {
              _tmpNameRes = null;
            } else {
              _tmpNameRes = _cursor.getString(_cursorIndexOfNameRes);
            }
            _result.setNameRes(_tmpNameRes);
            final String _tmpPropertyUnit;
            if (_cursor.isNull(_cursorIndexOfPropertyUnit)) {
              _tmpPropertyUnit = null;
            } else {
              _tmpPropertyUnit = _cursor.getString(_cursorIndexOfPropertyUnit);
            }
            _result.setPropertyUnit(_tmpPropertyUnit);
            final CMBTProperty.CMAccessType _tmpPropertyAccessType;
            final String _tmp;
            // No isNull check here: a NULL column reads as null and the helper maps it to null,
            // while any text not matching a constant name throws, which makes the Maybe end with
            // an error.
            _tmp = _cursor.getString(_cursorIndexOfPropertyAccessType);
            _tmpPropertyAccessType = __CMAccessType_stringToEnum(_tmp);
            _result.setPropertyAccessType(_tmpPropertyAccessType);
            final String _tmpPropertyReadInfo;
            if (_cursor.isNull(_cursorIndexOfPropertyReadInfo)) {
              _tmpPropertyReadInfo = null;
            } else {
              _tmpPropertyReadInfo = _cursor.getString(_cursorIndexOfPropertyReadInfo);
            }
            _result.setPropertyReadInfo(RegistryDataParseInfoTypeConverter.toRegistryDataParseInfo(_tmpPropertyReadInfo));
            final String _tmpPropertyWriteInfo;
            if (_cursor.isNull(_cursorIndexOfPropertyWriteInfo)) {
              _tmpPropertyWriteInfo = null;
            } else {
              _tmpPropertyWriteInfo = _cursor.getString(_cursorIndexOfPropertyWriteInfo);
            }
            _result.setPropertyWriteInfo(RegistryDataParseInfoTypeConverter.toRegistryDataParseInfo(_tmpPropertyWriteInfo));
            final double _tmpPropertyMultiplier;
            // Primitive columns are read without null checks, matching the adapter, which always
            // binds a number for them.
            _tmpPropertyMultiplier = _cursor.getDouble(_cursorIndexOfPropertyMultiplier);
            _result.setPropertyMultiplier(_tmpPropertyMultiplier);
            final long _tmpPropertyWriteOnlyValue;
            _tmpPropertyWriteOnlyValue = _cursor.getLong(_cursorIndexOfPropertyWriteOnlyValue);
            _result.setPropertyWriteOnlyValue(_tmpPropertyWriteOnlyValue);
            final String _tmpPropertyStringValue;
            if (_cursor.isNull(_cursorIndexOfPropertyStringValue)) {
              _tmpPropertyStringValue = null;
            } else {
              _tmpPropertyStringValue = _cursor.getString(_cursorIndexOfPropertyStringValue);
            }
            _result.setPropertyStringValue(_tmpPropertyStringValue);
            final long _tmpPropertyLongValue;
            _tmpPropertyLongValue = _cursor.getLong(_cursorIndexOfPropertyLongValue);
            _result.setPropertyLongValue(_tmpPropertyLongValue);
            final double _tmpPropertyDoubleValue;
            _tmpPropertyDoubleValue = _cursor.getDouble(_cursorIndexOfPropertyDoubleValue);
            _result.setPropertyDoubleValue(_tmpPropertyDoubleValue);
            final double _tmpPropertyValue;
            _tmpPropertyValue = _cursor.getDouble(_cursorIndexOfPropertyValue);
            _result.setPropertyValue(_tmpPropertyValue);
          } else {
            // A null return makes Maybe.fromCallable complete without emitting, which is how
            // callers see a missing characteristic.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same lookup pattern as getCharacteristic over the settings table, adding the seven
   * setting-specific columns.
   */
  @Override
  public Maybe<CMBTSettingImp> getSetting(final String moduleSerial, final String uniqueName) {
    final String _sql = "SELECT * FROM CMBTSettingImp WHERE moduleSerial = ? AND propertyName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (moduleSerial == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, moduleSerial);
    }
    if (uniqueName == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, uniqueName);
    }
    return Maybe.fromCallable(new Callable<CMBTSettingImp>() {
      @Override
      public CMBTSettingImp call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfModuleSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleSerial");
          final int _cursorIndexOfPropertyName = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyName");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSettingType = CursorUtil.getColumnIndexOrThrow(_cursor, "settingType");
          final int _cursorIndexOfSettingGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "settingGroupId");
          final int _cursorIndexOfSettingMinValue = CursorUtil.getColumnIndexOrThrow(_cursor, "settingMinValue");
          final int _cursorIndexOfSettingMaxValue = CursorUtil.getColumnIndexOrThrow(_cursor, "settingMaxValue");
          final int _cursorIndexOfSettingValueOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "settingValueOffset");
          final int _cursorIndexOfSettingUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "settingUniqueId");
          final int _cursorIndexOfSettingDefaultValue = CursorUtil.getColumnIndexOrThrow(_cursor, "settingDefaultValue");
          final int _cursorIndexOfNameRes = CursorUtil.getColumnIndexOrThrow(_cursor, "nameRes");
          final int _cursorIndexOfPropertyUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyUnit");
          final int _cursorIndexOfPropertyAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyAccessType");
          final int _cursorIndexOfPropertyReadInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyReadInfo");
          final int _cursorIndexOfPropertyWriteInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyWriteInfo");
          final int _cursorIndexOfPropertyMultiplier = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyMultiplier");
          final int _cursorIndexOfPropertyWriteOnlyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyWriteOnlyValue");
          final int _cursorIndexOfPropertyStringValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyStringValue");
          final int _cursorIndexOfPropertyLongValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyLongValue");
          final int _cursorIndexOfPropertyDoubleValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyDoubleValue");
          final int _cursorIndexOfPropertyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyValue");
          final CMBTSettingImp _result;
          if(_cursor.moveToFirst()) {
            // Fields are filled in the same order as the adapter's columns; the key fields are set
            // directly and the rest through setters.
            _result = new CMBTSettingImp();
            if (_cursor.isNull(_cursorIndexOfModuleSerial)) {
              _result.moduleSerial = null;
            } else {
              _result.moduleSerial = _cursor.getString(_cursorIndexOfModuleSerial);
            }
            if (_cursor.isNull(_cursorIndexOfPropertyName)) {
              _result.propertyName = null;
            } else {
              _result.propertyName = _cursor.getString(_cursorIndexOfPropertyName);
            }
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final String _tmpSettingType;
            if (_cursor.isNull(_cursorIndexOfSettingType)) {
              _tmpSettingType = null;
            } else {
              _tmpSettingType = _cursor.getString(_cursorIndexOfSettingType);
            }
            _result.setSettingType(_tmpSettingType);
            final String _tmpSettingGroupId;
            if (_cursor.isNull(_cursorIndexOfSettingGroupId)) {
              _tmpSettingGroupId = null;
            } else {
              _tmpSettingGroupId = _cursor.getString(_cursorIndexOfSettingGroupId);
            }
            _result.setSettingGroupId(_tmpSettingGroupId);
            final long _tmpSettingMinValue;
            _tmpSettingMinValue = _cursor.getLong(_cursorIndexOfSettingMinValue);
            _result.setSettingMinValue(_tmpSettingMinValue);
            final long _tmpSettingMaxValue;
            _tmpSettingMaxValue = _cursor.getLong(_cursorIndexOfSettingMaxValue);
            _result.setSettingMaxValue(_tmpSettingMaxValue);
            final int _tmpSettingValueOffset;
            // The offset is read as an int, while the minimum, maximum and default values are read
            // as longs, matching the setter types.
            _tmpSettingValueOffset = _cursor.getInt(_cursorIndexOfSettingValueOffset);
            _result.setSettingValueOffset(_tmpSettingValueOffset);
            final String _tmpSettingUniqueId;
            if (_cursor.isNull(_cursorIndexOfSettingUniqueId)) {
              _tmpSettingUniqueId = null;
            } else {
              _tmpSettingUniqueId = _cursor.getString(_cursorIndexOfSettingUniqueId);
            }
            _result.setSettingUniqueId(_tmpSettingUniqueId);
            final long _tmpSettingDefaultValue;
            _tmpSettingDefaultValue = _cursor.getLong(_cursorIndexOfSettingDefaultValue);
            _result.setSettingDefaultValue(_tmpSettingDefaultValue);
            final String _tmpNameRes;
            if (_cursor.isNull(_cursorIndexOfNameRes)) {
              _tmpNameRes = null;
            } else {
              _tmpNameRes = _cursor.getString(_cursorIndexOfNameRes);
            }
            _result.setNameRes(_tmpNameRes);
            final String _tmpPropertyUnit;
            if (_cursor.isNull(_cursorIndexOfPropertyUnit)) {
              _tmpPropertyUnit = null;
            } else {
              _tmpPropertyUnit = _cursor.getString(_cursorIndexOfPropertyUnit);
            }
            _result.setPropertyUnit(_tmpPropertyUnit);
            final CMBTProperty.CMAccessType _tmpPropertyAccessType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfPropertyAccessType);
            _tmpPropertyAccessType = __CMAccessType_stringToEnum(_tmp);
            _result.setPropertyAccessType(_tmpPropertyAccessType);
            final String _tmpPropertyReadInfo;
            if (_cursor.isNull(_cursorIndexOfPropertyReadInfo)) {
              _tmpPropertyReadInfo = null;
            } else {
              _tmpPropertyReadInfo = _cursor.getString(_cursorIndexOfPropertyReadInfo);
            }
            _result.setPropertyReadInfo(RegistryDataParseInfoTypeConverter.toRegistryDataParseInfo(_tmpPropertyReadInfo));
            final String _tmpPropertyWriteInfo;
            if (_cursor.isNull(_cursorIndexOfPropertyWriteInfo)) {
              _tmpPropertyWriteInfo = null;
            } else {
              _tmpPropertyWriteInfo = _cursor.getString(_cursorIndexOfPropertyWriteInfo);
            }
            _result.setPropertyWriteInfo(RegistryDataParseInfoTypeConverter.toRegistryDataParseInfo(_tmpPropertyWriteInfo));
            final double _tmpPropertyMultiplier;
            _tmpPropertyMultiplier = _cursor.getDouble(_cursorIndexOfPropertyMultiplier);
            _result.setPropertyMultiplier(_tmpPropertyMultiplier);
            final long _tmpPropertyWriteOnlyValue;
            _tmpPropertyWriteOnlyValue = _cursor.getLong(_cursorIndexOfPropertyWriteOnlyValue);
            _result.setPropertyWriteOnlyValue(_tmpPropertyWriteOnlyValue);
            final String _tmpPropertyStringValue;
            if (_cursor.isNull(_cursorIndexOfPropertyStringValue)) {
              _tmpPropertyStringValue = null;
            } else {
              _tmpPropertyStringValue = _cursor.getString(_cursorIndexOfPropertyStringValue);
            }
            _result.setPropertyStringValue(_tmpPropertyStringValue);
            final long _tmpPropertyLongValue;
            _tmpPropertyLongValue = _cursor.getLong(_cursorIndexOfPropertyLongValue);
            _result.setPropertyLongValue(_tmpPropertyLongValue);
            final double _tmpPropertyDoubleValue;
            _tmpPropertyDoubleValue = _cursor.getDouble(_cursorIndexOfPropertyDoubleValue);
            _result.setPropertyDoubleValue(_tmpPropertyDoubleValue);
            final double _tmpPropertyValue;
            _tmpPropertyValue = _cursor.getDouble(_cursorIndexOfPropertyValue);
            _result.setPropertyValue(_tmpPropertyValue);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Reads one metadata row for the serial and name pair; the Maybe is empty when nothing matches
   * and errors if conversion of a column fails.
   */
  @Override
  public Maybe<CMBTMetadataImp> getMetadata(final String moduleSerial, final String uniqueName) {
    final String _sql = "SELECT * FROM CMBTMetadataImp WHERE moduleSerial = ? AND propertyName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (moduleSerial == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, moduleSerial);
    }
    if (uniqueName == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, uniqueName);
    }
    return Maybe.fromCallable(new Callable<CMBTMetadataImp>() {
      @Override
      public CMBTMetadataImp call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfModuleSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleSerial");
          final int _cursorIndexOfPropertyName = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyName");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNameRes = CursorUtil.getColumnIndexOrThrow(_cursor, "nameRes");
          final int _cursorIndexOfPropertyUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyUnit");
          final int _cursorIndexOfPropertyAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyAccessType");
          final int _cursorIndexOfPropertyReadInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyReadInfo");
          final int _cursorIndexOfPropertyWriteInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyWriteInfo");
          final int _cursorIndexOfPropertyMultiplier = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyMultiplier");
          final int _cursorIndexOfPropertyWriteOnlyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyWriteOnlyValue");
          final int _cursorIndexOfPropertyStringValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyStringValue");
          final int _cursorIndexOfPropertyLongValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyLongValue");
          final int _cursorIndexOfPropertyDoubleValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyDoubleValue");
          final int _cursorIndexOfPropertyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyValue");
          final CMBTMetadataImp _result;
          if(_cursor.moveToFirst()) {
            _result = new CMBTMetadataImp();
            if (_cursor.isNull(_cursorIndexOfModuleSerial)) {
              _result.moduleSerial = null;
            } else {
              _result.moduleSerial = _cursor.getString(_cursorIndexOfModuleSerial);
            }
            if (_cursor.isNull(_cursorIndexOfPropertyName)) {
              _result.propertyName = null;
            } else {
              _result.propertyName = _cursor.getString(_cursorIndexOfPropertyName);
            }
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final String _tmpNameRes;
            if (_cursor.isNull(_cursorIndexOfNameRes)) {
              _tmpNameRes = null;
            } else {
              _tmpNameRes = _cursor.getString(_cursorIndexOfNameRes);
            }
            _result.setNameRes(_tmpNameRes);
            final String _tmpPropertyUnit;
            if (_cursor.isNull(_cursorIndexOfPropertyUnit)) {
              _tmpPropertyUnit = null;
            } else {
              _tmpPropertyUnit = _cursor.getString(_cursorIndexOfPropertyUnit);
            }
            _result.setPropertyUnit(_tmpPropertyUnit);
            final CMBTProperty.CMAccessType _tmpPropertyAccessType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfPropertyAccessType);
            _tmpPropertyAccessType = __CMAccessType_stringToEnum(_tmp);
            _result.setPropertyAccessType(_tmpPropertyAccessType);
            final String _tmpPropertyReadInfo;
            if (_cursor.isNull(_cursorIndexOfPropertyReadInfo)) {
              _tmpPropertyReadInfo = null;
            } else {
              _tmpPropertyReadInfo = _cursor.getString(_cursorIndexOfPropertyReadInfo);
            }
            _result.setPropertyReadInfo(RegistryDataParseInfoTypeConverter.toRegistryDataParseInfo(_tmpPropertyReadInfo));
            final String _tmpPropertyWriteInfo;
            if (_cursor.isNull(_cursorIndexOfPropertyWriteInfo)) {
              _tmpPropertyWriteInfo = null;
            } else {
              _tmpPropertyWriteInfo = _cursor.getString(_cursorIndexOfPropertyWriteInfo);
            }
            _result.setPropertyWriteInfo(RegistryDataParseInfoTypeConverter.toRegistryDataParseInfo(_tmpPropertyWriteInfo));
            final double _tmpPropertyMultiplier;
            _tmpPropertyMultiplier = _cursor.getDouble(_cursorIndexOfPropertyMultiplier);
            _result.setPropertyMultiplier(_tmpPropertyMultiplier);
            final long _tmpPropertyWriteOnlyValue;
            _tmpPropertyWriteOnlyValue = _cursor.getLong(_cursorIndexOfPropertyWriteOnlyValue);
            _result.setPropertyWriteOnlyValue(_tmpPropertyWriteOnlyValue);
            final String _tmpPropertyStringValue;
            if (_cursor.isNull(_cursorIndexOfPropertyStringValue)) {
              _tmpPropertyStringValue = null;
            } else {
              _tmpPropertyStringValue = _cursor.getString(_cursorIndexOfPropertyStringValue);
            }
            _result.setPropertyStringValue(_tmpPropertyStringValue);
            final long _tmpPropertyLongValue;
            _tmpPropertyLongValue = _cursor.getLong(_cursorIndexOfPropertyLongValue);
            _result.setPropertyLongValue(_tmpPropertyLongValue);
            final double _tmpPropertyDoubleValue;
            _tmpPropertyDoubleValue = _cursor.getDouble(_cursorIndexOfPropertyDoubleValue);
            _result.setPropertyDoubleValue(_tmpPropertyDoubleValue);
            final double _tmpPropertyValue;
            _tmpPropertyValue = _cursor.getDouble(_cursorIndexOfPropertyValue);
            _result.setPropertyValue(_tmpPropertyValue);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Reads one diagnostics row with the same column handling as getMetadata; only the table and
   * entity type differ.
   */
  @Override
  public Maybe<CMBTDiagnosticsImp> getDiagnostics(final String moduleSerial,
      final String uniqueName) {
    // Both conditions must match. A null argument binds NULL, and because NULL never equals
    // anything in SQL, the lookup then finds no row.
    final String _sql = "SELECT * FROM CMBTDiagnosticsImp WHERE moduleSerial = ? AND propertyName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (moduleSerial == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, moduleSerial);
    }
    if (uniqueName == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, uniqueName);
    }
    return Maybe.fromCallable(new Callable<CMBTDiagnosticsImp>() {
      @Override
      public CMBTDiagnosticsImp call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfModuleSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleSerial");
          final int _cursorIndexOfPropertyName = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyName");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNameRes = CursorUtil.getColumnIndexOrThrow(_cursor, "nameRes");
          final int _cursorIndexOfPropertyUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyUnit");
          final int _cursorIndexOfPropertyAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyAccessType");
          final int _cursorIndexOfPropertyReadInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyReadInfo");
          final int _cursorIndexOfPropertyWriteInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyWriteInfo");
          final int _cursorIndexOfPropertyMultiplier = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyMultiplier");
          final int _cursorIndexOfPropertyWriteOnlyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyWriteOnlyValue");
          final int _cursorIndexOfPropertyStringValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyStringValue");
          final int _cursorIndexOfPropertyLongValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyLongValue");
          final int _cursorIndexOfPropertyDoubleValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyDoubleValue");
          final int _cursorIndexOfPropertyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyValue");
          final CMBTDiagnosticsImp _result;
          if(_cursor.moveToFirst()) {
            _result = new CMBTDiagnosticsImp();
            if (_cursor.isNull(_cursorIndexOfModuleSerial)) {
              _result.moduleSerial = null;
            } else {
              _result.moduleSerial = _cursor.getString(_cursorIndexOfModuleSerial);
            }
            if (_cursor.isNull(_cursorIndexOfPropertyName)) {
              _result.propertyName = null;
            } else {
              _result.propertyName = _cursor.getString(_cursorIndexOfPropertyName);
            }
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final String _tmpNameRes;
            if (_cursor.isNull(_cursorIndexOfNameRes)) {
              _tmpNameRes = null;
            } else {
              _tmpNameRes = _cursor.getString(_cursorIndexOfNameRes);
            }
            _result.setNameRes(_tmpNameRes);
            final String _tmpPropertyUnit;
            if (_cursor.isNull(_cursorIndexOfPropertyUnit)) {
              _tmpPropertyUnit = null;
            } else {
              _tmpPropertyUnit = _cursor.getString(_cursorIndexOfPropertyUnit);
            }
            _result.setPropertyUnit(_tmpPropertyUnit);
            final CMBTProperty.CMAccessType _tmpPropertyAccessType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfPropertyAccessType);
            _tmpPropertyAccessType = __CMAccessType_stringToEnum(_tmp);
            _result.setPropertyAccessType(_tmpPropertyAccessType);
            final String _tmpPropertyReadInfo;
            if (_cursor.isNull(_cursorIndexOfPropertyReadInfo)) {
              _tmpPropertyReadInfo = null;
            } else {
              _tmpPropertyReadInfo = _cursor.getString(_cursorIndexOfPropertyReadInfo);
            }
            _result.setPropertyReadInfo(RegistryDataParseInfoTypeConverter.toRegistryDataParseInfo(_tmpPropertyReadInfo));
            final String _tmpPropertyWriteInfo;
            if (_cursor.isNull(_cursorIndexOfPropertyWriteInfo)) {
              _tmpPropertyWriteInfo = null;
            } else {
              _tmpPropertyWriteInfo = _cursor.getString(_cursorIndexOfPropertyWriteInfo);
            }
            _result.setPropertyWriteInfo(RegistryDataParseInfoTypeConverter.toRegistryDataParseInfo(_tmpPropertyWriteInfo));
            final double _tmpPropertyMultiplier;
            _tmpPropertyMultiplier = _cursor.getDouble(_cursorIndexOfPropertyMultiplier);
            _result.setPropertyMultiplier(_tmpPropertyMultiplier);
            final long _tmpPropertyWriteOnlyValue;
            _tmpPropertyWriteOnlyValue = _cursor.getLong(_cursorIndexOfPropertyWriteOnlyValue);
            _result.setPropertyWriteOnlyValue(_tmpPropertyWriteOnlyValue);
            final String _tmpPropertyStringValue;
            if (_cursor.isNull(_cursorIndexOfPropertyStringValue)) {
              _tmpPropertyStringValue = null;
            } else {
              _tmpPropertyStringValue = _cursor.getString(_cursorIndexOfPropertyStringValue);
            }
            _result.setPropertyStringValue(_tmpPropertyStringValue);
            final long _tmpPropertyLongValue;
            _tmpPropertyLongValue = _cursor.getLong(_cursorIndexOfPropertyLongValue);
            _result.setPropertyLongValue(_tmpPropertyLongValue);
            final double _tmpPropertyDoubleValue;
            _tmpPropertyDoubleValue = _cursor.getDouble(_cursorIndexOfPropertyDoubleValue);
            _result.setPropertyDoubleValue(_tmpPropertyDoubleValue);
            final double _tmpPropertyValue;
            _tmpPropertyValue = _cursor.getDouble(_cursorIndexOfPropertyValue);
            _result.setPropertyValue(_tmpPropertyValue);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Unlike the Maybe lookups, this returns a Single, so a missing configuration surfaces as an
   * error instead of an empty result.
   */
  @Override
  public Single<CMBTConfigImp> getConfig(final String deviceSerial) {
    final String _sql = "SELECT * FROM CMBTConfigImp WHERE deviceSerial = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (deviceSerial == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, deviceSerial);
    }
    return RxRoom.createSingle(new Callable<CMBTConfigImp>() {
      @Override
      public CMBTConfigImp call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDeviceSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSerial");
          final int _cursorIndexOfDiagnostics = CursorUtil.getColumnIndexOrThrow(_cursor, "diagnostics");
          final int _cursorIndexOfCharacteristics = CursorUtil.getColumnIndexOrThrow(_cursor, "characteristics");
          final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
          final int _cursorIndexOfSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "settings");
          final CMBTConfigImp _result;
          if(_cursor.moveToFirst()) {
            _result = new CMBTConfigImp();
            if (_cursor.isNull(_cursorIndexOfDeviceSerial)) {
              _result.deviceSerial = null;
            } else {
              _result.deviceSerial = _cursor.getString(_cursorIndexOfDeviceSerial);
            }
            final String _tmpDiagnostics;
            if (_cursor.isNull(_cursorIndexOfDiagnostics)) {
              _tmpDiagnostics = null;
            } else {
              _tmpDiagnostics = _cursor.getString(_cursorIndexOfDiagnostics);
            }
            // Each list column is restored with the converter method paired with the one used in
            // the config adapter.
            _result.setDiagnostics(PropertiesTypeConverter.toCMBTDiagnostics(_tmpDiagnostics));
            final String _tmpCharacteristics;
            if (_cursor.isNull(_cursorIndexOfCharacteristics)) {
              _tmpCharacteristics = null;
            } else {
              _tmpCharacteristics = _cursor.getString(_cursorIndexOfCharacteristics);
            }
            _result.setCharacteristics(PropertiesTypeConverter.toCMBTCharacteristic(_tmpCharacteristics));
            final String _tmpMetadata;
            if (_cursor.isNull(_cursorIndexOfMetadata)) {
              _tmpMetadata = null;
            } else {
              _tmpMetadata = _cursor.getString(_cursorIndexOfMetadata);
            }
            _result.setMetadata(PropertiesTypeConverter.toCMBTMetadata(_tmpMetadata));
            final String _tmpSettings;
            if (_cursor.isNull(_cursorIndexOfSettings)) {
              _tmpSettings = null;
            } else {
              _tmpSettings = _cursor.getString(_cursorIndexOfSettings);
            }
            _result.setSettings(PropertiesTypeConverter.toCMBTSetting(_tmpSettings));
          } else {
            _result = null;
          }
          // A Single cannot emit null, so an empty result is turned into EmptyResultSetException
          // carrying the SQL text, and subscribers receive it through onError.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns all frames of one device sorted by id ascending, for example stored ids 3, 1 and 2
   * come back as 1, 2 and 3; a device with no frames yields an empty list rather than an empty
   * Maybe.
   */
  @Override
  public Maybe<List<ModuleFrame>> getModuleFrames(final String deviceSerial) {
    final String _sql = "SELECT * FROM ModuleFrame WHERE deviceSerial = ? ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (deviceSerial == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, deviceSerial);
    }
    return Maybe.fromCallable(new Callable<List<ModuleFrame>>() {
      @Override
      public List<ModuleFrame> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDeviceSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSerial");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfByteCount = CursorUtil.getColumnIndexOrThrow(_cursor, "byteCount");
          final int _cursorIndexOfLast = CursorUtil.getColumnIndexOrThrow(_cursor, "last");
          final List<ModuleFrame> _result = new ArrayList<ModuleFrame>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ModuleFrame _item;
            final String _tmpDeviceSerial;
            if (_cursor.isNull(_cursorIndexOfDeviceSerial)) {
              _tmpDeviceSerial = null;
            } else {
              _tmpDeviceSerial = _cursor.getString(_cursorIndexOfDeviceSerial);
            }
            // The frame is built from its device serial, then the remaining columns are applied
            // through setters.
            _item = new ModuleFrame(_tmpDeviceSerial);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            // The stored text goes through the converter even when it is null, so the converter
            // decides what missing data becomes.
            _item.setData(ModuleFrameTypeConverter.toModuleFrames(_tmpData));
            final int _tmpByteCount;
            _tmpByteCount = _cursor.getInt(_cursorIndexOfByteCount);
            _item.setByteCount(_tmpByteCount);
            final boolean _tmpLast;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfLast);
            // Any nonzero stored value counts as true, so 1 gives true and 0 gives false.
            _tmpLast = _tmp != 0;
            _item.setLast(_tmpLast);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns an empty list because every converter used here is called directly as a static method
   * and none needs to be supplied to the database at runtime.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Maps a constant to its own name for storage, and a null constant to null. The default branch
   * is reached only by a constant not listed here and throws rather than storing unreadable text.
   */
  private String __CMAccessType_enumToString(final CMBTProperty.CMAccessType _value) {
    if (_value == null) {
      return null;
    } else switch (_value) {
      case CMAccessTypeUnknown: return "CMAccessTypeUnknown";
      case CMAccessTypeReadOnly: return "CMAccessTypeReadOnly";
      case CMAccessTypeReadWrite: return "CMAccessTypeReadWrite";
      case CMAccessTypeWriteOnly: return "CMAccessTypeWriteOnly";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  /**
   * Exact, case-sensitive match of the four stored names: "CMAccessTypeReadWrite" yields
   * CMAccessTypeReadWrite, while "cmaccesstypereadwrite" throws IllegalArgumentException, which
   * the calling read reports as an error.
   */
  private CMBTProperty.CMAccessType __CMAccessType_stringToEnum(final String _value) {
    if (_value == null) {
      return null;
    } else switch(_value) {
      case "CMAccessTypeUnknown": return CMBTProperty.CMAccessType.CMAccessTypeUnknown;
      case "CMAccessTypeReadOnly": return CMBTProperty.CMAccessType.CMAccessTypeReadOnly;
      case "CMAccessTypeReadWrite": return CMBTProperty.CMAccessType.CMAccessTypeReadWrite;
      case "CMAccessTypeWriteOnly": return CMBTProperty.CMAccessType.CMAccessTypeWriteOnly;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }
}
