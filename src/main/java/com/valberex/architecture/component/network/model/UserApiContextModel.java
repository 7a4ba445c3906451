/*
 * Loads the user API context from the base URL declared in the app manifest and keeps the last
 * successful result in shared preferences. The model is bound to the network-state and API-key
 * models. Its onDataChanged sends a request only when no context is held yet, the network is up
 * and an API key is present. A failed request is retried once; if the retry also fails, the stored
 * context from an earlier success is used, or null if none was stored. Becoming inactive cancels
 * any request still in flight.
 */
package com.valberex.architecture.component.network.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.valberex.architecture.component.network.domain.UserApiContext;
import com.valberex.architecture.component.network.network.GetRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.shared.model.ApiKeyModel;
import com.valberex.architecture.component.shared.model.SmartModel;
import com.google.gson.Gson;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.HashMap;

@EBean(scope = EBean.Scope.Singleton)
public class UserApiContextModel extends SmartModel<UserApiContext> {
    private static final String STORAGE_KEY_API_CONTEXT = "com.valberex.architecture.component.network.model.UserApiContextModel.STORAGE_KEY_API_CONTEXT";
    @Bean
    ApiKeyModel apiKeyModel;

    @RootContext
    Context context;

    @Bean
    NetworkStateModel networkStateModel;

    @Bean
    VolleyHandler volleyHandler;

    private Request request;

    private SharedPreferences sharedPreferences;

    @Override
    public void setData(UserApiContext newData) {
        super.setData(newData);
    }

    @Override
    protected void afterInject() {
        super.afterInject();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected UserApiContext clone(UserApiContext data) {
        // Makes a deep copy by serialising to JSON and back, so the copy shares no mutable objects
        // with the stored value.
        return GSON.fromJson(GSON.toJson(data), UserApiContext.class);
    }

    @Override
    protected void createBindings() {
        bind(this, networkStateModel, apiKeyModel);
    }

    @Override
    public void onDataChanged() {

        // Once a context is held, later network or key changes do not fetch it again.
        if (isDataAvailable()) {
            return;
        }

        if (networkStateModel.getData() && apiKeyModel.isDataAvailable()) {
            requestApiContext(true);
        }
    }

    private void requestApiContext(boolean firstTry) {

        final String baseUrl = getBaseUrlFromManifest();

        // Sends only the API key header, not the full set that HeaderHelper builds.
        request = new GetRequest<>(baseUrl, UserApiContext.class, new HashMap<String, String>() {{
            put("X-CM-Api-Key", apiKeyModel.getData());
        }}, context -> {
            // The lambda parameter named context hides the Context field; here it is the parsed
            // UserApiContext.
            setData(context);
            request = null;

            // Saved as JSON under STORAGE_KEY_API_CONTEXT so the fallback path can read it after a
            // later failure; apply writes the value asynchronously.
            sharedPreferences.edit().
                    putString(STORAGE_KEY_API_CONTEXT, (new Gson().toJson(context))).
                    apply();
        }, (volleyError, networkResponse) -> {
            request = null;

            // Retry once, then fall back to the last stored context
            if (firstTry) {
                requestApiContext(false);
            } else {
                // If nothing was stored, getString returns null and Gson turns a null string into
                // null, so the model's data becomes null.
                UserApiContext storedData = new Gson().fromJson
                        (sharedPreferences.getString(STORAGE_KEY_API_CONTEXT, null), UserApiContext.class);
                setData(storedData);
            }
        });
        volleyHandler.getRequestQueue().add(request);
    }

    @Override
    protected void onInactive() {
        super.onInactive();

        // request is cleared on every response, so a non-null value here means a request is still
        // pending.
        if (request == null) {
            return;
        }

        request.cancel();
        request = null;
    }

    private String getBaseUrlFromManifest() {
        String baseUrl = null;

        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            // Returns null if the manifest has no such entry; if the package lookup fails, the
            // stack trace is printed and null is returned.
            baseUrl = bundle.getString("com.valberex.baseurl");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return baseUrl;
    }

    @Override
    protected UserApiContext getInitialData() {
        return null;
    }
}
