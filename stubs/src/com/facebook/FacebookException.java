// Stand-in for the Facebook SDK's com.facebook.FacebookException (facebook-core is not in this
// build): the error a failed Facebook login reports to FacebookCallback.onError.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
