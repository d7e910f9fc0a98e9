// Stand-in for Google Play Billing (see BillingClient and the README): only what ContributionActivity calls.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
