/*
 * Wraps Volley requests so a subclass only chooses the HTTP method, URL, headers and result type,
 * while this class decodes bodies with one shared Gson, logs each exchange and routes errors. On
 * success Volley calls parseNetworkResponse and then deliverResponse. On failure it calls
 * parseNetworkError and then deliverError, which first offers the error to the interceptors shared
 * by all requests and only then builds a RequestError for the error listener. A Class or a
 * TypeToken sets the result type; with neither, a success carries null.
 */
package com.valberex.architecture.component.network.network;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.valberex.architecture.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class BaseRequest<T> extends Request<T> {
  static final Gson            GSON        = new Gson();
  /**
   * Shared by every request in the process, and deliverError asks them in the order they were
   * added.
   */
  private static final List<Interceptor> interceptors = new ArrayList<>();
  private final Response.Listener<T> listener;
  private final ValberexErrorListener errorListener;
  private final Map<String, String>  headers;
  private       Class<T>           clazz;
  private       TypeToken<T>       typeToken;

  BaseRequest(int method, String url, Class<T> clazz, Map<String, String> headers, Response.Listener<T> listener, ValberexErrorListener errorListener) {
    this(method, url, headers, listener, errorListener);
    this.clazz = clazz;
  }

  BaseRequest(int method, String url, Map<String, String> headers, Response.Listener<T> listener, ValberexErrorListener errorListener, TypeToken<T> typeToken) {
    this(method, url, headers, listener, errorListener);
    this.typeToken = typeToken;
  }

  /**
   * Caching is off, and the retry policy gives a single attempt with a 60000 ms timeout (one
   * minute in milliseconds) and zero retries, so a slow server fails after a minute instead of
   * being asked again.
   */
  private BaseRequest(int method, String url, Map<String, String> headers, Response.Listener<T> listener, ValberexErrorListener errorListener) {
    super(method, url, null);
    this.headers = headers;
    this.listener = listener;
    this.errorListener = errorListener;
    setShouldCache(false);
    setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.MINUTES.toMillis(1), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
  }

  /**
   * Duplicates are found with equals, so adding the same interceptor twice keeps one entry.
   */
  public static void addInterceptor(Interceptor interceptor) {
    if (!interceptors.contains(interceptor)) {
      interceptors.add(interceptor);
    }
  }

  @Override
  public Map<String, String> getHeaders() throws AuthFailureError {
    // A null map falls back to Volley's default headers; a given map is returned as is.
    return headers == null ? super.getHeaders() : headers;
  }

  @Override
  protected void deliverResponse(T response) {
    if (listener != null) {
      listener.onResponse(response);
    }
  }

  @Override
  protected Response<T> parseNetworkResponse(NetworkResponse response) {
    logResponse(response);

    try {
      // The body is decoded as UTF-8 here, whatever charset the response declares, and clazz is
      // tried before typeToken; only a JsonSyntaxException becomes a ParseError.
      String json = new String(response.data, StandardCharsets.UTF_8);
      if (clazz != null) {
        return Response.success(
            GSON.fromJson(json, clazz),
            HttpHeaderParser.parseCacheHeaders(response));
      } else if (typeToken != null) {
        return Response.success(
            GSON.<T>fromJson(json, typeToken.getType()),
            HttpHeaderParser.parseCacheHeaders(response));
      } else {
        // DeleteRequest reaches this branch because it passes a null TypeToken, so its listener
        // receives null.
        return Response.success(
            null,
            HttpHeaderParser.parseCacheHeaders(response));
      }
    } catch (JsonSyntaxException e) {
      return Response.error(new ParseError(e));
    }
  }

  @Override
  public void deliverError(VolleyError error) {
    Log.i("Request", "deliverError() called with: error = [" + new Gson().toJson(error) + "]");

    // The first interceptor that returns true consumes the error, and neither later interceptors
    // nor the error listener see it.
    for (Interceptor interceptor : interceptors) {
      if (interceptor.intercept(error, this, errorListener)) {
        return;
      }
    }

    if (errorListener != null) {
      RequestError valbeRexError = parseValberexRequestErrorFromVolleyError(error);
      errorListener.onErrorResponse(error, valbeRexError);
    } else {
      Utils.loge("deliverError has not listener for error : " + error);
    }
  }

  private RequestError parseValberexRequestErrorFromVolleyError(VolleyError error) {

    RequestError requestError = null;
    // With no network response, as with a timeout or no connection, the status is
    // STATUS_CODE_NETWORK_ERROR and there is no message or code. With a response, the body is
    // parsed only if Content-Type equals application/json exactly, so application/json;
    // charset=utf-8 gives null, as does a missing body or missing headers.
    if (error != null && error.networkResponse == null) {
      requestError = new RequestError(RequestError.STATUS_CODE_NETWORK_ERROR, null, null);
    } else if (error != null && error.networkResponse.data != null && error.networkResponse.headers != null
        && "application/json".equals(error.networkResponse.headers.get("Content-Type"))) {
      try {
        requestError = GSON.fromJson(new String(error.networkResponse.data), RequestError.class);
      } catch (JsonSyntaxException e) {
        // A body that is not valid JSON yields null.
        e.printStackTrace();
      }
    }
    return requestError;
  }

  @Override
  protected VolleyError parseNetworkError(VolleyError volleyError) {
    // Only logs; Volley gets the error back unchanged.
    logRequest();
    logError(volleyError);
    return super.parseNetworkError(volleyError);
  }

  private void logError(VolleyError volleyError) {
    if (volleyError.networkResponse != null) {
      Utils.logw("Status: " + volleyError.networkResponse.statusCode);
    }
  }

  private void logResponse(NetworkResponse response) {
    // The logged body uses the charset named in the response headers, or Volley's default when
    // none is named.
    logRequest();

    try {
      Utils.logw("Status: " + response.statusCode + " took " + response.networkTimeMs + "ms");
      Utils.logw("Response: " + new String(response.data, HttpHeaderParser.parseCharset(response.headers)));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }

  private void logRequest() {
    Utils.logw(printMethod() + " " + getUrl());

    try {
      // getHeaders may throw AuthFailureError, which is caught so logging does not interrupt
      // parsing.
      for (Map.Entry<String, String> entry : getHeaders().entrySet()) {
        Utils.logw("Header [" + entry.getKey() + "]: " + entry.getValue());
      }

      if (getBody() != null) {
        Utils.logw("Body: " + new String(getBody()));
      }
    } catch (AuthFailureError e) {
      e.printStackTrace();
    }

    Utils.logw("----");
  }

  private String printMethod() {
    // Any method other than these four, such as PATCH or HEAD, prints as UNKNOWN.
    switch (getMethod()) {
      case Method.POST:
        return "POST";
      case Method.GET:
        return "GET";
      case Method.DELETE:
        return "DELETE";
      case Method.PUT:
        return "PUT";
      default:
        return "UNKNOWN";
    }
  }

  /**
   * Returning true tells deliverError the error is handled and must not reach the request's own
   * error listener.
   */
  public interface Interceptor{
    boolean intercept(VolleyError error, Request request, ValberexErrorListener listener);
  }
}
