package com.ixsatix.olsdk.v3.api.result;

/**
 * Invite callback the game hands to TGSDK.initInviteInfo; called when a gift is collected.
 */
public interface ITGInviteResult {
    void getGift(String giftId);
}
