/*
 * Provides an UpdateFileAccessImp through AppModule.downloader(); get() passes the held module to
 * provideInstance and on to proxyDownloader, and every call reaches the module again because
 * nothing is stored.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.dataAccess.UpdateFileAccessImp;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_DownloaderFactory implements Factory<UpdateFileAccessImp> {
  private final AppModule module;

  public AppModule_DownloaderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public UpdateFileAccessImp get() {
    return provideInstance(module);
  }

  public static UpdateFileAccessImp provideInstance(AppModule module) {
    return proxyDownloader(module);
  }

  public static AppModule_DownloaderFactory create(AppModule module) {
    return new AppModule_DownloaderFactory(module);
  }

  public static UpdateFileAccessImp proxyDownloader(AppModule instance) {
    // A null from downloader() becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.downloader(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
