/*
 * Subclass of the messaging service with a static intent builder. intent(context) returns a
 * builder whose intents target this subclass, for starting the service explicitly.
 */
package com.valberex.architecture.component.notification.service;

import android.content.Context;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class MyFirebaseMessagingService_
    extends MyFirebaseMessagingService
{


    public static MyFirebaseMessagingService_.IntentBuilder_ intent(Context context) {
        return new MyFirebaseMessagingService_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, MyFirebaseMessagingService_.class);
        }

    }

}
