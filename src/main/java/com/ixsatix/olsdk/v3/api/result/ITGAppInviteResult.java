package com.ixsatix.olsdk.v3.api.result;

/**
 * App invite callbacks the game hands to TGSDK.appInvite.
 */
public interface ITGAppInviteResult {
    void appInviteSucc();

    void appInviteFail();
}
