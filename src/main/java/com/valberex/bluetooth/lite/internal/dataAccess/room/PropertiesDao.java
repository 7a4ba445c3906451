/*
 * Declares the storage operations for modules, characteristics and configs, looked up by device
 * serial and, for characteristics, by uuid as well. Only getModule returns its result directly;
 * the other lookups and the module insert return an RxJava Maybe.
 */
package com.valberex.bluetooth.lite.internal.dataAccess.room;

import com.valberex.bluetooth.lite.internal.dataAccess.CMBTConfigImp;
import com.valberex.bluetooth.lite.internal.types.CMBTCharacteristicImp;
import com.valberex.bluetooth.lite.internal.types.CMBTModuleImp;

import io.reactivex.Maybe;

import java.util.List;

public interface PropertiesDao {

    Maybe<Long> insertCMBTModuleImp(CMBTModuleImp cmbtModuleImp);

    void insertCharacteristic(CMBTCharacteristicImp characteristic);

    void insertConfig(CMBTConfigImp config);

    CMBTModuleImp getModule(String serial);

    Maybe<List<CMBTModuleImp>> getAllModules();

    Maybe<CMBTConfigImp> getConfig(String serial);

    Maybe<CMBTCharacteristicImp> getCharacteristic(String serial, String uuid);
}
