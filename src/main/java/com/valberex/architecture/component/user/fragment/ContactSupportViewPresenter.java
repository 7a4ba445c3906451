/*
 * Display contract for contact support: prefill name and email, show or hide sending, and report
 * failure or a sent message.
 */
package com.valberex.architecture.component.user.fragment;

public interface ContactSupportViewPresenter {

    void setUserName(String name);

    void setUserEmail(String email);

    void showSendingMessage();

    void hideSendingMessage();

    void notifyRequestFailed();

    void onMessageSent();
}
