/*
 * Fills the seven fields of an existing UpdateRepository: an UpdateFileAccessImp stored as
 * downloader, a DfuUpdaterAccessImp stored as updater, config API access, an Android Context,
 * Bluetooth access, logger and state manager. The providers are kept from construction. Each
 * injectMembers call fetches one value from each provider in that order and writes it straight
 * into the repository's field through the static setters. Two of the repository's field names
 * (downloader, updater) differ from their type names, so the setter names, not the types, show
 * which field each value lands in.
 */
package com.valberex.bluetooth.library.internal.repository;

import android.content.Context;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess;
import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.DfuUpdaterAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.UpdateFileAccessImp;
import com.valberex.bluetooth.library.internal.presentation.StateManager;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpdateRepository_MembersInjector implements MembersInjector<UpdateRepository> {
  private final Provider<UpdateFileAccessImp> downloaderProvider;

  private final Provider<DfuUpdaterAccessImp> updaterProvider;

  private final Provider<ConfigApiAccessImp> configApiAccessImpProvider;

  private final Provider<Context> contextProvider;

  private final Provider<CMBTAccess> cmbtAccessProvider;

  private final Provider<CMBTLogger> loggerProvider;

  private final Provider<StateManager> stateManagerProvider;

  /**
   * Every parameter has a distinct Provider type, so reordering the arguments fails to compile. No
   * null check is made on any provider.
   */
  public UpdateRepository_MembersInjector(Provider<UpdateFileAccessImp> downloaderProvider, Provider<DfuUpdaterAccessImp> updaterProvider, Provider<ConfigApiAccessImp> configApiAccessImpProvider, Provider<Context> contextProvider, Provider<CMBTAccess> cmbtAccessProvider, Provider<CMBTLogger> loggerProvider, Provider<StateManager> stateManagerProvider) {
    this.downloaderProvider = downloaderProvider;
    this.updaterProvider = updaterProvider;
    this.configApiAccessImpProvider = configApiAccessImpProvider;
    this.contextProvider = contextProvider;
    this.cmbtAccessProvider = cmbtAccessProvider;
    this.loggerProvider = loggerProvider;
    this.stateManagerProvider = stateManagerProvider;
  }

  public static MembersInjector<UpdateRepository> create(Provider<UpdateFileAccessImp> downloaderProvider, Provider<DfuUpdaterAccessImp> updaterProvider, Provider<ConfigApiAccessImp> configApiAccessImpProvider, Provider<Context> contextProvider, Provider<CMBTAccess> cmbtAccessProvider, Provider<CMBTLogger> loggerProvider, Provider<StateManager> stateManagerProvider) {
    return new UpdateRepository_MembersInjector(downloaderProvider, updaterProvider, configApiAccessImpProvider, contextProvider, cmbtAccessProvider, loggerProvider, stateManagerProvider);
  }

  @Override
  public void injectMembers(UpdateRepository instance) {
    // Values are fetched and assigned one by one. If a provider throws, the fields set before it
    // stay set and the later ones keep their previous values. Calling injectMembers again calls
    // every provider again and replaces all seven fields.
    injectDownloader(instance, downloaderProvider.get());
    injectUpdater(instance, updaterProvider.get());
    injectConfigApiAccessImp(instance, configApiAccessImpProvider.get());
    injectContext(instance, contextProvider.get());
    injectCmbtAccess(instance, cmbtAccessProvider.get());
    injectLogger(instance, loggerProvider.get());
    injectStateManager(instance, stateManagerProvider.get());
  }

  /**
   * The static setters assign without null checks and can set one field without building the
   * injector.
   */
  public static void injectDownloader(UpdateRepository instance, UpdateFileAccessImp downloader) {
    instance.downloader = downloader;
  }

  public static void injectUpdater(UpdateRepository instance, DfuUpdaterAccessImp updater) {
    instance.updater = updater;
  }

  public static void injectConfigApiAccessImp(UpdateRepository instance, ConfigApiAccessImp configApiAccessImp) {
    instance.configApiAccessImp = configApiAccessImp;
  }

  /**
   * The Context is whatever the provider yields; this class does not choose which kind of Context
   * the repository holds.
   */
  public static void injectContext(UpdateRepository instance, Context context) {
    instance.context = context;
  }

  public static void injectCmbtAccess(UpdateRepository instance, CMBTAccess cmbtAccess) {
    instance.cmbtAccess = cmbtAccess;
  }

  public static void injectLogger(UpdateRepository instance, CMBTLogger logger) {
    instance.logger = logger;
  }

  public static void injectStateManager(UpdateRepository instance, StateManager stateManager) {
    instance.stateManager = stateManager;
  }
}
