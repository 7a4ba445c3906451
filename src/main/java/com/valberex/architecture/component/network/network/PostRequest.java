/*
 * Sends a POST either as JSON built from an object or as caller-supplied bytes with their own
 * content type, such as image/jpeg.
 */
package com.valberex.architecture.component.network.network;

import com.android.volley.Response;

import java.util.Map;

public class PostRequest<T> extends BodyRequest<T> {
  public static final String   CONTENT_TYPE_JPEG = "image/jpeg";
  private static final String   CONTENT_TYPE_JSON = "application/json";

  public PostRequest(String url, Object object, Class<T> clazz, Map<String, String> headers, Response.Listener<T> listener, ValberexErrorListener errorListener) {
    // A null object sends no body, while the content type stays application/json.
    super(Method.POST, url, clazz, headers, listener, errorListener, CONTENT_TYPE_JSON,
        object == null ? null : objectToJsonBytes(object));
  }

  /**
   * The bytes and content type are sent exactly as given.
   */
  public PostRequest(String url, String contentType, byte[] body, Class<T> clazz, Map<String, String> headers, Response.Listener<T> listener, ValberexErrorListener errorListener) {
    super(Method.POST, url, clazz, headers, listener, errorListener, contentType, body);
  }
}
