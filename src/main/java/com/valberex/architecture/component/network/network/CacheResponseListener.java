package com.valberex.architecture.component.network.network;

import com.android.volley.Response;

/**
 * Gets the cached answer, when there is one, before the network answer.
 */
public interface CacheResponseListener<T> extends Response.Listener<T> {

    void onCacheAvailable(T data);
}
