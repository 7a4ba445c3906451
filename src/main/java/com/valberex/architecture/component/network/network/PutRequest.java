/*
 * Sends a PUT whose body is the object serialised to UTF-8 JSON; the object must be non-null
 * because objectToJsonBytes logs its toString.
 */
package com.valberex.architecture.component.network.network;

import com.android.volley.Response;

import java.util.Map;

public class PutRequest<T> extends BodyRequest<T> {
  public PutRequest(String url, Object object, Class<T> clazz, Map<String, String> headers, Response.Listener<T> listener, ValberexErrorListener errorListener) {
    super(Method.PUT, url, clazz, headers, listener, errorListener, CONTENT_TYPE_JSON, objectToJsonBytes(object));
  }
}
