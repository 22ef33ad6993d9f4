// Stand-in for Fortumo's PaymentResponse (the real SDK isn't available here): reads the answer of
// the payment screen from its result intent. The billing status is the "billing_status" int extra
// (1 pending, 2 billed, 3 failed); a result without it (an unpaid answer, e.g. the request's own
// extras sent back) reads as failed. The other fields come from extras of the same names
// ("product_name", "service_id", "credit_amount", "credit_name", "message_id", "payment_code",
// "price_amount", "price_currency", "sku", "user_id", "date").
package mp;

import android.content.Intent;

public class PaymentResponse {
    public static final int MESSAGE_STATUS_PENDING = 1;
    public static final int MESSAGE_STATUS_BILLED = 2;
    public static final int MESSAGE_STATUS_FAILED = 3;

    private final Intent data;

    public PaymentResponse(Intent data) {
        this.data = data;
    }

    public int getBillingStatus() {
        return data.getIntExtra("billing_status", MESSAGE_STATUS_FAILED);
    }

    public String getCreditAmount() {
        return data.getStringExtra("credit_amount");
    }

    public String getCreditName() {
        return data.getStringExtra("credit_name");
    }

    public String getMessageId() {
        return data.getStringExtra("message_id");
    }

    public String getPaymentCode() {
        return data.getStringExtra("payment_code");
    }

    public String getPriceAmount() {
        return data.getStringExtra("price_amount");
    }

    public String getPriceCurrency() {
        return data.getStringExtra("price_currency");
    }

    public String getProductName() {
        return data.getStringExtra("product_name");
    }

    public String getServiceId() {
        return data.getStringExtra("service_id");
    }

    public String getSku() {
        return data.getStringExtra("sku");
    }

    public String getUserId() {
        return data.getStringExtra("user_id");
    }

    public String getDate() {
        return data.getStringExtra("date");
    }
}
