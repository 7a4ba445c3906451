/*
 * Builds Retrofit services for the module API from a table of named OkHttp interceptors and a
 * Retrofit builder whose base URL comes from a system property. Register interceptors with
 * addAuthorization before calling createService. Each service gets an HTTP client built from the
 * interceptors present at that call, so interceptors added later reach only services created
 * later.
 */
package com.valberex;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit client of the module API (com.valberex.api). The base path is a setting: the system
 * property "valberex.api.basePath", else DEFAULT_BASE_PATH (the stand-in server on this machine).
 */
public class ApiClient {
  public static final String BASE_PATH_PROPERTY = "valberex.api.basePath";
  public static final String DEFAULT_BASE_PATH = "http://127.0.0.1:8089/";

  private Map<String, Interceptor> apiAuthorizations;
  private Retrofit.Builder adapterBuilder;
  private JSON json;

  public ApiClient() {
    apiAuthorizations = new LinkedHashMap<String, Interceptor>();
    createDefaultAdapter();
  }

  public void createDefaultAdapter() {
    json = new JSON();
    // Retrofit requires the base URL path to end in a slash, so a path such as "/api" becomes
    // "/api/".
    String baseUrl = System.getProperty(BASE_PATH_PROPERTY, DEFAULT_BASE_PATH);
    if (!baseUrl.endsWith("/")) {
      baseUrl = baseUrl + "/";
    }
    // Converters are tried in the order they were added, so strings and primitives go to the
    // scalars converter before Gson is tried.
    adapterBuilder = new Retrofit.Builder()
        .baseUrl(baseUrl)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(json.getGson()));
  }

  /**
   * Builds the service over an HTTP client that carries the authorizations registered now.
   */
  public <S> S createService(Class<S> serviceClass) {
    OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
    for (Interceptor authorization : apiAuthorizations.values()) {
      okBuilder.addInterceptor(authorization);
    }
    return adapterBuilder.client(okBuilder.build()).build().create(serviceClass);
  }

  public ApiClient addAuthorization(String authName, Interceptor authorization) {
    // Each name may be registered once; a repeat throws instead of replacing the interceptor.
    if (apiAuthorizations.containsKey(authName)) {
      throw new RuntimeException("auth name \"" + authName + "\" already in api authorizations");
    }
    apiAuthorizations.put(authName, authorization);
    return this;
  }

  public Map<String, Interceptor> getApiAuthorizations() {
    return apiAuthorizations;
  }
}
