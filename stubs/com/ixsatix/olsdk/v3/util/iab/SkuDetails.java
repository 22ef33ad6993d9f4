// Stand-in for the Google Play in-app billing helper's SkuDetails (Google Play billing isn't
// available here): a product id the app sells. No store catalogue is reachable, so it holds only
// the id and its type.
package com.ixsatix.olsdk.v3.util.iab;

public class SkuDetails {
    private final String itemType;
    private final String sku;

    /**
     * Has no getSku or getPrice, unlike the real SkuDetails.
     */
    SkuDetails(String itemType, String sku) {
        this.itemType = itemType;
        this.sku = sku;
    }

    @Override
    public String toString() {
        return "SkuDetails{type=" + itemType + ", sku=" + sku + "}";
    }
}
