/*
 * Adds a fixed body and its content type to BaseRequest; Volley reads both through
 * getBodyContentType and getBody when it sends the request.
 */
package com.valberex.architecture.component.network.network;

import com.android.volley.Response;
import com.valberex.architecture.Utils;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public abstract class BodyRequest<T> extends BaseRequest<T> {
  public static final String   CONTENT_TYPE_JPEG = "image/jpeg";
  static final        String   CONTENT_TYPE_JSON = "application/json";
  private final       byte[]   body;
  private final       String   contentType;

  BodyRequest(int method, String url, Class<T> clazz, Map<String, String> headers, Response.Listener<T> listener, ValberexErrorListener errorListener, String contentType, byte[] body) {
    super(method, url, clazz, headers, listener, errorListener);
    this.contentType = contentType;
    this.body = body;
  }

  @Override
  public String getBodyContentType() {
    return contentType;
  }

  @Override
  public byte[] getBody() {
    return body;
  }

  /**
   * The object must be non-null because its toString is logged first; Gson then serialises it, and
   * the JSON is encoded as UTF-8.
   */
  static byte[] objectToJsonBytes(Object object) {
    Utils.logd("parsing : " + object.toString());
    return GSON.toJson(object).getBytes(StandardCharsets.UTF_8);
  }
}
