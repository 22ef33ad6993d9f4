// Stand-in for Fortumo's PaymentRequest (the real SDK isn't available here): a payment to ask
// Fortumo for. toIntent() makes the intent of its payment screen (action "mp.PAYMENT", extras
// "service_id", "product_name", "consumable"); the caller starts it for result and reads the
// answer with PaymentResponse.
package mp;

import android.content.Context;
import android.content.Intent;

public class PaymentRequest {
    public static final String ACTION_PAYMENT = "mp.PAYMENT";

    private final String serviceId;
    private final String productName;
    private final boolean consumable;

    private PaymentRequest(PaymentRequestBuilder builder) {
        this.serviceId = builder.serviceId;
        this.productName = builder.productName;
        this.consumable = builder.consumable;
    }

    // context: the payment screen needs none here.
    public Intent toIntent(Context context) {
        Intent intent = new Intent(ACTION_PAYMENT);
        intent.putExtra("service_id", serviceId);
        intent.putExtra("product_name", productName);
        intent.putExtra("consumable", consumable);
        return intent;
    }

    public static class PaymentRequestBuilder {
        private String serviceId;
        private String productName;
        private boolean consumable;

        // The in-app secret only signs requests to Fortumo's servers, which this stand-in never reaches.
        public PaymentRequestBuilder setService(String serviceId, String inAppSecret) {
            this.serviceId = serviceId;
            return this;
        }

        public PaymentRequestBuilder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public PaymentRequestBuilder setConsumable(boolean consumable) {
            this.consumable = consumable;
            return this;
        }

        public PaymentRequest build() {
            return new PaymentRequest(this);
        }
    }
}
