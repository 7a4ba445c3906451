/*
 * Singleton bean whose getData returns the asynchronous Firebase Messaging token task, so callers
 * must add listeners to read the token.
 */
package com.valberex.architecture.component.notification.model;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class NotificationKeyModel {

    public Task<String> getData() {
        return FirebaseMessaging.getInstance().getToken();
    }
}
