/*
 * location picks where the key goes and is read on every request, while apiKey can be swapped at
 * any time through setApiKey.
 */
package com.valberex.auth;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the API key to every request, as a header or as a query parameter.
 */
public class ApiKeyAuth implements Interceptor {
  private final String location;
  private final String paramName;

  private String apiKey;

  public ApiKeyAuth(String location, String paramName) {
    this.location = location;
    this.paramName = paramName;
  }

  public String getApiKey() {
    return apiKey;
  }

  public void setApiKey(String apiKey) {
    this.apiKey = apiKey;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    // Matched exactly and case-sensitively; any other location sends the request unchanged.
    if ("query".equals(location)) {
      // Appends rather than replaces, so a paramName already in the URL appears twice.
      HttpUrl url = request.url().newBuilder().addQueryParameter(paramName, apiKey).build();
      request = request.newBuilder().url(url).build();
    } else if ("header".equals(location)) {
      // addHeader also appends, keeping any existing header of the same name.
      request = request.newBuilder().addHeader(paramName, apiKey).build();
    }
    return chain.proceed(request);
  }
}
