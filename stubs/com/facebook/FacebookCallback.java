// Stand-in for the Facebook SDK's FacebookCallback (the real SDK isn't available here): the
// outcome of a login or dialog, delivered by the CallbackManager.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
