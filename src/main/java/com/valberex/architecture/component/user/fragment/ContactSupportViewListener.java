/*
 * Callback delivering the name, email and message when the user asks to send them.
 */
package com.valberex.architecture.component.user.fragment;

public interface ContactSupportViewListener {

    void onSendMessageClicked(String name, String email, String message);
}
