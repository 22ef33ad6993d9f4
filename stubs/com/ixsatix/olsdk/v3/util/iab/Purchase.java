// Stand-in for the Google Play in-app billing helper's Purchase (Google Play billing isn't
// available here): a purchase, read from its original JSON (orderId, packageName, productId,
// purchaseTime, purchaseState, developerPayload, purchaseToken) and kept with its signature.
package com.ixsatix.olsdk.v3.util.iab;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final String orderId;
    private final String sku;
    private final String developerPayload;
    private final String token;

    Purchase(String originalJson, String signature) throws JSONException {
        JSONObject json = new JSONObject(originalJson);
        this.originalJson = originalJson;
        this.signature = signature;
        this.orderId = json.optString("orderId", null);
        this.sku = json.optString("productId", null);
        this.developerPayload = json.optString("developerPayload", null);
        this.token = json.optString("purchaseToken", null);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * Package-private in this stub, unlike the helper's own Purchase, where getToken is public.
     */
    String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase: " + originalJson;
    }
}
