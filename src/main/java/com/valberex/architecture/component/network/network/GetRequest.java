/*
 * Issues a GET with no body. The result type comes from a TypeToken for generic types such as
 * lists, or from a Class for plain ones, and BaseRequest parses the response into it.
 */
package com.valberex.architecture.component.network.network;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class GetRequest<T> extends BaseRequest<T> {
  public GetRequest(String url, TypeToken<T> typeToken, Map<String, String> headers, Response.Listener<T> listener, final ValberexErrorListener errorListener) {
    super(Method.GET, url, headers, listener, errorListener, typeToken);
  }

  public GetRequest(String url, Class<T> clazz, Map<String, String> headers, Response.Listener<T> listener, final ValberexErrorListener errorListener) {
    super(Method.GET, url, clazz, headers, listener, errorListener);
  }
}
