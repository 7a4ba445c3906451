/*
 * Sign-in outcome callback: success with a token string, an error, or cancellation.
 */
package com.valberex.architecture.component.user;

public interface SocialMediaSignInListener {

    void onSuccess(String token);

    void onError();

    void onCancel();
}
