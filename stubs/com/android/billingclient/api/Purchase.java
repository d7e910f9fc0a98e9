// Stand-in for Google Play Billing (see BillingClient and the README): only what ContributionActivity calls.
package com.android.billingclient.api;

public class Purchase {
    final String sku;
    private final String purchaseToken;

    Purchase(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** Always 1, PURCHASED: the stand-in has no pending purchases. */
    public int getPurchaseState() {
        return 1;
    }
}
