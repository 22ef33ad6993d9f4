// Stand-in for the Facebook SDK's FacebookException (the real SDK isn't available here): the
// error handed to FacebookCallback.onError.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
