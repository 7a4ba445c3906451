/*
 * Single-method hook called when re-authentication has failed.
 */
package com.valberex.architecture.component.user;

public interface ReauthenticationFailedHandler {

    void handleReAuthenticationFailed();
}
