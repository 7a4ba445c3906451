/*
 * Single-method callback raised when the user starts Facebook sign-in.
 */
package com.valberex.architecture.component.user.fragment;

public interface FacebookConnectViewListener {

    void onFacebookSignInClicked();
}
