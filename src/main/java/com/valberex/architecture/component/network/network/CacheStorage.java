/*
 * Stores raw byte arrays under string keys in a Volley disk cache inside the app cache directory.
 */
package com.valberex.architecture.component.network.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;

public class CacheStorage {

  private static final String TAG = "CacheStorage";

  private DiskBasedCache diskBasedCache;

  /**
   * Must run before any other method, since diskBasedCache stays null until then; initialize loads
   * the entries already on disk.
   */
  protected void init(Context context){
    this.diskBasedCache = new DiskBasedCache(context.getCacheDir());
    diskBasedCache.initialize();
  }

  public void putCache(String cacheKey, byte[] data){
    // Only data is set, and getCache reads nothing else from the entry.
    Cache.Entry cacheEntry = new Cache.Entry();
    cacheEntry.data = data;
    diskBasedCache.put(cacheKey, cacheEntry);
  }

  public byte[] getCache(String cacheKey){
    Cache.Entry cacheEntry = diskBasedCache.get(cacheKey);
    if(cacheEntry == null){
      return null;
    }
    return cacheEntry.data;
  }

  public void clearCache() {
    Log.i(TAG, "clearCache()");
    diskBasedCache.clear();
  }
}
