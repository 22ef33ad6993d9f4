// Stand-in for the Google Play in-app billing helper IabHelper (Google Play billing isn't
// available here). It answers unpaid: setup succeeds, the inventory holds no purchase, and a
// purchase flow ends as cancelled by the user. Only after a test's own call to
// approvePurchases(true) does a purchase flow succeed: it makes a Purchase of the requested sku
// with the given developer payload, a new order id, its original JSON and a signature (Base64 of
// the JSON's SHA-1). Purchases stay in this helper's inventory until consumed.
// Results come back on the calling thread: posted to its Looper when it has one (so after the
// call returns), otherwise before the call returns. The purchase flow opens no screen, so
// handleActivityResult has nothing to handle.
package com.ixsatix.olsdk.v3.util.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class IabHelper {
    private static final String TAG = "IabHelper";

    // Google Play billing response codes.
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final String ITEM_TYPE_INAPP = "inapp";

    private static volatile boolean purchasesApproved = false;
    private static final AtomicInteger orderCount = new AtomicInteger();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    // Test-only switch: while true, purchase flows are paid.
    public static void approvePurchases(boolean approve) {
        purchasesApproved = approve;
    }

    private final String packageName;
    private boolean debugLogging;
    // Unconsumed purchases by sku.
    private final Map<String, Purchase> owned = new HashMap<String, Purchase>();

    // base64PublicKey would check Play's signatures; this stand-in signs its own purchases.
    public IabHelper(Context context, String base64PublicKey) {
        this.packageName = context.getPackageName();
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    /**
     * Setup always succeeds and nothing later checks it, unlike the real IabHelper, which throws
     * IllegalStateException when query, purchase or consume is called before setup.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        debug("startSetup");
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        synchronized (owned) {
            for (Purchase p : owned.values()) {
                inventory.addPurchase(p);
            }
            debug("queryInventory: " + owned.size() + " owned");
        }
        if (querySkuDetails && moreSkus != null) {
            for (String sku : moreSkus) {
                inventory.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, sku), sku);
            }
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    // requestCode: no screen is started, so no activity result comes back for it.
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        final IabResult result;
        Purchase purchase = null;
        if (!purchasesApproved) {
            result = new IabResult(RESULT_USER_CANCELED, "User canceled.");
        } else {
            synchronized (owned) {
                if (owned.containsKey(sku)) {
                    result = new IabResult(RESULT_ITEM_ALREADY_OWNED, "Item already owned: " + sku);
                } else {
                    purchase = newPurchase(sku, extraData);
                    owned.put(sku, purchase);
                    result = new IabResult(RESULT_OK, "Success");
                }
            }
        }
        debug("launchPurchaseFlow " + sku + ": " + result);
        final Purchase delivered = purchase;
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(result, delivered);
            }
        });
    }

    /**
     * Always false here, while the real helper returns true when requestCode matches its pending
     * purchase and then handles the result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final IabResult result;
        synchronized (owned) {
            Purchase ownedPurchase = owned.get(purchase.getSku());
            if (ownedPurchase != null && ownedPurchase.getToken().equals(purchase.getToken())) {
                owned.remove(purchase.getSku());
                result = new IabResult(RESULT_OK, "Successful consume of sku " + purchase.getSku());
            } else {
                result = new IabResult(RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
            }
        }
        debug("consume: " + result);
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    private Purchase newPurchase(String sku, String developerPayload) {
        try {
            long now = System.currentTimeMillis();
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA.STUB-" + String.format("%04d", orderCount.incrementAndGet()) + "-" + now);
            json.put("packageName", packageName);
            json.put("productId", sku);
            json.put("purchaseTime", now);
            json.put("purchaseState", 0);
            json.put("developerPayload", developerPayload);
            json.put("purchaseToken", UUID.randomUUID().toString());
            String originalJson = json.toString();
            return new Purchase(originalJson, sign(originalJson));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Without a Looper this stub runs the listener inline, unlike the real helper, whose Handler
     * made on the calling thread throws there.
     */
    private static void deliver(Runnable r) {
        Looper looper = Looper.myLooper();
        if (looper != null) {
            new Handler(looper).post(r);
        } else {
            r.run();
        }
    }

    private void debug(String msg) {
        if (debugLogging) {
            Log.d(TAG, msg);
        }
    }
}
