/*
 * Lazily builds and starts a Volley request queue and exposes the CacheStorage; VolleyHandler_
 * sets context and cacheStorage before either is used.
 */
package com.valberex.architecture.component.network.network;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

public class VolleyHandler {
  private RequestQueue requestQueue;

  Context context;

  CacheStorage cacheStorage;

  public RequestQueue getRequestQueue() {
    if (requestQueue == null) {
      Cache cache = new DiskBasedCache(context.getCacheDir());
      Network network = new BasicNetwork(new HurlStack());

      // A pool size of 1 gives one network dispatcher thread, so requests reach the network one at
      // a time; the queue is started straight away.
      requestQueue = new RequestQueue(cache, network, 1);
      requestQueue.start();
    }

    return requestQueue;
  }

  public CacheStorage getCacheStorage() {
    return cacheStorage;
  }
}
