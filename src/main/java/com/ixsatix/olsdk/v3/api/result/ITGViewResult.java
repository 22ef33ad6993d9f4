package com.ixsatix.olsdk.v3.api.result;

import com.ixsatix.olsdk.v3.api.TGSDK;

/**
 * View callbacks the game hands to TGSDK.init; told when an SDK screen opens or closes.
 */
public interface ITGViewResult {
    /**
     * TGPaymentActivity calls this from onCreate and onViewClose from finish, both with
     * TG_VIEW_PAYMENT.
     */
    void onViewOpen(TGSDK.TGViewType viewType);

    void onViewClose(TGSDK.TGViewType viewType);
}
