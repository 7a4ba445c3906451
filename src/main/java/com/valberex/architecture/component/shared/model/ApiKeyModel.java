/*
 * Publishes one string key through the model's setData. When injection finishes, afterInject runs
 * refresh, which takes the "referral_key" preference if one is stored and otherwise the
 * "com.valberex.apikey" value from the app manifest meta-data.
 */
package com.valberex.architecture.component.shared.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.valberex.arch.repository.SharedPreferencesManager;

public class ApiKeyModel extends SmartModel<String> {

    SharedPreferencesManager sharedPreferencesManager;

    Context context;

    @Override
    protected void afterInject() {
        super.afterInject();
        refresh();
    }

    public void refresh() {
        // The manifest lookup runs on every refresh, even when the preference exists, because Java
        // evaluates the default argument before getString is called.
        String referralKey = sharedPreferencesManager.getSharedPreferences().getString("referral_key", getApiKeyFromManifest());
        setData(referralKey);
    }

    private String getApiKeyFromManifest() {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("com.valberex.apikey");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // When the package is not found, the key falls back to null, and setData stores and
        // publishes null.
        return null;
    }

    @Override
    protected String getInitialData() {
        return null;
    }

    @Override
    protected void createBindings() {

    }

    @Override
    protected String clone(String string) {
        return string;
    }

    @Override
    public void onDataChanged() {

    }
}
