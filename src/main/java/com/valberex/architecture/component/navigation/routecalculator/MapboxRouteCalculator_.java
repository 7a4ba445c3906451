/*
 * Creates MapboxRouteCalculator instances and wires in their five collaborators from the given
 * context. Each getInstance_ call builds a new calculator, and each collaborator comes from its
 * own getInstance_ method.
 */
package com.valberex.architecture.component.navigation.routecalculator;

import android.content.Context;

import com.valberex.arch.component.CoMapboxNavigation_;
import com.valberex.architecture.component.network.HeaderHelper_;
import com.valberex.architecture.component.network.network.VolleyHandler_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ApiKeyModel_;

public final class MapboxRouteCalculator_
    extends MapboxRouteCalculator
{

    private Context context_;
    private Object rootFragment_;

    private MapboxRouteCalculator_(Context context) {
        context_ = context;
        init_();
    }

    private MapboxRouteCalculator_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static MapboxRouteCalculator_ getInstance_(Context context) {
        return new MapboxRouteCalculator_(context);
    }

    public static MapboxRouteCalculator_ getInstance_(Context context, Object rootFragment) {
        return new MapboxRouteCalculator_(context, rootFragment);
    }

    /**
     * Fields are filled first and afterInject runs last. Both constructors call this, so a
     * returned calculator has its Handler and collaborators before any calculation starts.
     */
    private void init_() {
        coMapboxNavigation = CoMapboxNavigation_.getInstance_(context_);
        volleyHandler = VolleyHandler_.getInstance_(context_);
        headerHelper = HeaderHelper_.getInstance_(context_);
        apiKeyModel = ApiKeyModel_.getInstance_(context_);
        userUnitsModel = UserUnitsModel_.getInstance_(context_);
        afterInject();
    }

    /**
     * Resolves every collaborator again against the new context and, through afterInject, replaces
     * the Handler with one on the calling thread.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
