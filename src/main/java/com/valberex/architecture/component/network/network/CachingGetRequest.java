/*
 * Performs a GET whose successful JSON body is kept in CacheStorage under the request URL.
 * Constructing the request already looks up that URL, and on a hit it passes the parsed cached
 * value to onCacheAvailable before the request is queued. The network result arrives later through
 * the normal listener.
 */
package com.valberex.architecture.component.network.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class CachingGetRequest<T> extends GetRequest<T> {

  private final String url;
  private final CacheStorage cacheStorage;

  public CachingGetRequest(String url, TypeToken<T> typeToken, Map<String, String> headers, CacheStorage cacheStorage, CacheResponseListener<T> listener, final ValberexErrorListener errorListener) {
    super(url, typeToken, headers, listener, errorListener);

    this.url = url;
    this.cacheStorage = cacheStorage;

    returnCache(url, cacheStorage, typeToken, listener);
  }

  public CachingGetRequest(String url, Class<T> clazz, Map<String, String> headers, CacheStorage cacheStorage, CacheResponseListener<T> listener, final ValberexErrorListener errorListener) {
    super(url, clazz, headers, listener, errorListener);

    this.url = url;
    this.cacheStorage = cacheStorage;

    returnCache(url, cacheStorage, clazz, listener);
  }

  private void returnCache(String url, CacheStorage cacheStorage, Class<T> clazz, CacheResponseListener<T> listener) {
    byte[] cache = cacheStorage.getCache(url);
    if(cache == null){
      return;
    }
    // Cached bytes are decoded with the platform default charset, and a missing entry just skips
    // the callback.
    listener.onCacheAvailable(GSON.fromJson(new String(cache), clazz));
  }

  private void returnCache(String url, CacheStorage cacheStorage, TypeToken<T> typeToken, CacheResponseListener<T> listener) {
    byte[] cache = cacheStorage.getCache(url);
    if(cache == null){
      return;
    }
    listener.onCacheAvailable(GSON.<T>fromJson(new String(cache), typeToken.getType()));
  }

  @Override
  protected Response<T> parseNetworkResponse(NetworkResponse response) {
    // Only status 200 is stored. It is stored after parsing, and only if the body parsed
    // successfully.
    Response<T> parsed = super.parseNetworkResponse(response);
    if (response.statusCode == 200 && response.data != null && parsed != null && parsed.isSuccess()) {
      // The raw bytes are stored rather than the parsed object, so a later construction parses
      // them again; a 204 response, for example, leaves the old entry in place.
      storeCache(response.data);
    }
    return parsed;
  }

  private void storeCache(byte[] data) {
    cacheStorage.putCache(url, data);
  }
}
