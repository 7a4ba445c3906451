/*
 * Display contract for Facebook connect: progress, login failure, an account already connected,
 * and no internet.
 */
package com.valberex.architecture.component.user.fragment;

public interface FacebookConnectViewPresenter {

    void showProgress();

    void onFacebookLoginFailed();

    void notifyFacebookUserAlreadyConnected();

    void notifyNoInternetConnection();
}
