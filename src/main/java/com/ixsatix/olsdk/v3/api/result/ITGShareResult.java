package com.ixsatix.olsdk.v3.api.result;

/**
 * Facebook share callbacks the game hands to TGSDK.shareToFB.
 */
public interface ITGShareResult {
    void shareSucc();

    void shareFail();
}
