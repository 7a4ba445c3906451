/*
 * Keeps the DataStoreAccess passed to its constructor alongside a CompositeDisposable of its own.
 * As written, addModule has no effect and getModuleFromStore returns null for every module.
 */
package com.valberex.bluetooth.lite.internal.presentation;

import com.valberex.bluetooth.lite.CMBTModule;
import com.valberex.bluetooth.lite.internal.dataAccess.DataStoreAccess;
import com.valberex.bluetooth.lite.internal.types.CMBTModuleImp;

import io.reactivex.disposables.CompositeDisposable;

public class ModuleCache {
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final DataStoreAccess database;

    public ModuleCache(DataStoreAccess db){
        database = db;
    }

    public void addModule(CMBTModule module){

    }

    public CMBTModuleImp getModuleFromStore(CMBTModule module){
        return null;

    }
}
