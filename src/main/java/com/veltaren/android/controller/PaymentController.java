/*
 * Consumes a purchase receipt through BillingService, then logs the subscription number with
 * "consumed" when the result is RESULT_OK and "not owned" for any other result.
 */
package com.veltaren.android.controller;

import com.veltaren.android.helper.L;
import com.veltaren.billing.BillingService;

public class PaymentController {

    public void consume(String receipt, String subscriptionNumber) {
        int response = BillingService.consumePurchase(receipt);
        L.d("consume for subscription %s: %s", subscriptionNumber,
                response == BillingService.RESULT_OK ? "consumed" : "not owned");
    }
}
