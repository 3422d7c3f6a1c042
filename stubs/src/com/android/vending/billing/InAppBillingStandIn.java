// Stands in for the Play Store's in-app billing service (com.android.vending.billing): nothing is ever charged.
package com.android.vending.billing;

public class InAppBillingStandIn {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static boolean billingAvailable = true;
    private static boolean paid = false;

    // For tests only.
    public static void setBillingAvailableForTests(boolean available) {
        billingAvailable = available;
    }

    // For tests only: purchases answer paid while set.
    public static void setPaidForTests(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * Decided by the test flag alone; the Play Store's isBillingSupported also takes an API
     * version, a package and an item type.
     */
    public static int isBillingSupported() {
        return billingAvailable ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
    }

    /**
     * No purchase screen opens, unlike the Play Store's flow: the code comes back at once, and
     * reads as user-cancelled unless setPaidForTests(true) was called.
     */
    public static int purchaseSubscription(String productId) {
        if (!billingAvailable)
            return BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
        return paid ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_USER_CANCELED;
    }
}
