package com.ixsatix.olsdk.v3.api.result;

/**
 * Account callbacks the game hands to TGSDK.login.
 */
public interface ITGAccountResult {
    void loginSuccess(String userId, String token);

    void logout();
}
