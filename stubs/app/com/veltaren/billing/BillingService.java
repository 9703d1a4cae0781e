// Stand-in for the app store's billing service: it holds store purchases by token, and none exist
// unless a test's own call adds one, so a consume answers "not owned".
package com.veltaren.billing;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final Set<String> purchases = ConcurrentHashMap.newKeySet();

    public static void addPurchase(String purchaseToken) {
        purchases.add(purchaseToken);
    }

    public static int consumePurchase(String purchaseToken) {
        return purchaseToken != null && purchases.remove(purchaseToken) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
