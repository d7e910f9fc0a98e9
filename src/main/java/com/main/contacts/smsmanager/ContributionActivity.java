/*
 * Donation screen built on the Play Billing library. onCreate builds the billing client and
 * connects. Once setup reports OK, fetchDonationOptions loads the in-app product details, sorts
 * them by price and fills a two-column grid. Tapping a cell starts a purchase. Completed purchases
 * come back through the purchases-updated listener to handlePurchase. It consumes each one, so the
 * same donation can be made again, then opens the thank-you screen.
 */
package com.main.contacts.smsmanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContributionActivity extends BaseActivity {
    private BillingClient billingClient;
    DonationAdapter adapter;
    RecyclerView recyclerView;
    String[] donationAmounts = {"50", "100", "200", "300", "500", "2500"};
    /**
     * Product IDs queried from the store. The grid's click callback uses the tapped position
     * directly as an index into this array.
     */
    String[] PRODUCT_IDS = {"donation_50", "donation_100", "donation_200", "donation_3001", "donation_5001", "donation_10001"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contribution);
        settitle("Contribute");
        this.recyclerView = findViewById(R.id.donationGrid);
        this.billingClient = BillingClient.newBuilder(this).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // Code 0 is OK and 1 is user-cancelled, so a cancellation shows nothing. Code 7
                // (already owned) queries the owned in-app purchases and consumes every one of
                // them. Any other code shows a toast from getBillingErrorMessage.
                if (billingResult.getResponseCode() == 0 && purchases != null) {
                    for (Purchase purchase : purchases) {
                        ContributionActivity.this.handlePurchase(purchase);
                    }
                } else if (billingResult.getResponseCode() != 1) {
                    // Item already owned: consume existing purchases so they can be bought again
                    if (billingResult.getResponseCode() == 7) {
                        ContributionActivity.this.billingClient.queryPurchasesAsync("inapp", (billingResult2, purchases2) -> {
                            if (billingResult2.getResponseCode() == 0 && purchases2 != null) {
                                for (Purchase purchase2 : purchases2) {
                                    ContributionActivity.this.consumePurchase(purchase2);
                                }
                            }
                        });
                    } else {
                        Toast.makeText(ContributionActivity.this, ContributionActivity.this.getBillingErrorMessage(billingResult.getResponseCode()), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }).enablePendingPurchases().build();
        // Donation options are fetched only after setup succeeds. A disconnect is ignored, so no
        // reconnection is attempted.
        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    ContributionActivity.this.fetchDonationOptions();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        // Two cells per row. The adapter is attached later, once product details arrive.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    /**
     * Consumes one purchase by its token and shows a toast only on success. This clears
     * already-owned items so they can be bought again.
     */
    private void consumePurchase(Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        this.billingClient.consumeAsync(consumeParams, (billingResult, s) -> {
            if (billingResult.getResponseCode() == 0) {
                Toast.makeText(this, "Purchase consumed. You can purchase it again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Maps a billing response code to a user message. Codes 0, 1 and any unlisted code share the
     * default text. For example, 12 gives the generic unexpected-error message, while -1 gives the
     * disconnected message.
     */
    private String getBillingErrorMessage(int responseCode) {
        switch (responseCode) {
            case -1:
                return "The billing service is disconnected. Please try again.";
            case 0:
            case 1:
            default:
                return "Unexpected error occurred. Please try again.";
            case 2:
                return "The billing service is unavailable. Check your internet connection.";
            case 3:
                return "In-app purchases are not available on this device.";
            case 4:
                return "The requested item is not available for purchase.";
            case 5:
                return "Developer error occurred. Please check the configuration.";
            case 6:
                return "An unknown error occurred. Please try again.";
            case 7:
                return "You already own this item. Consuming the item...";
            case 8:
                return "You do not own this item.";
        }
    }

    /**
     * Wires a layout button so that each click starts a purchase of one fixed product ID.
     */
    private void setupDonationButton(int buttonId, final String productId) {
        Button button = findViewById(buttonId);
        button.setOnClickListener(v -> {
            initiatePurchase(productId);
        });
    }

    /**
     * Queries details for this single product, then launches the billing flow with the first
     * result whose SKU matches. If the query fails or nothing matches, nothing happens and no
     * message is shown.
     */
    private void initiatePurchase(String productId) {
        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(productId)).setType("inapp").build();
        this.billingClient.querySkuDetailsAsync(skuDetailsParams, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == 0 && skuDetailsList != null) {
                for (SkuDetails skuDetails : skuDetailsList) {
                    if (skuDetails.getSku().equals(productId)) {
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                        this.billingClient.launchBillingFlow(this, flowParams);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Returns a new Handler bound to the main looper on each call.
     */
    private Handler findUiHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * Requests details for all of PRODUCT_IDS in one query.
     */
    private void fetchDonationOptions() {
        List<String> skuList = Arrays.asList(this.PRODUCT_IDS);
        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder().setSkusList(skuList).setType("inapp").build();
        this.billingClient.querySkuDetailsAsync(skuDetailsParams, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == 0 && skuDetailsList != null) {
                // Sorted ascending by price in micros, so the cheapest donation comes first. Names
                // and prices are then collected in that sorted order.
                skuDetailsList.sort((n1, n2) -> {
                    return Long.compare(n1.getPriceAmountMicros(), n2.getPriceAmountMicros());
                });
                final List<String> productNames = new ArrayList<>();
                final List<String> productPrices = new ArrayList<>();
                for (SkuDetails skuDetails : skuDetailsList) {
                    productNames.add(skuDetails.getTitle());
                    productPrices.add(skuDetails.getPrice());
                }
                // The adapter is created and attached on the UI thread. Its click callback ignores
                // the price it receives and uses only the position to pick the product ID.
                runOnUiThread(() -> {
                    this.adapter = new DonationAdapter(this, productNames, productPrices, (price, position) -> {
                        initiatePurchase(this.PRODUCT_IDS[position]);
                    });
                    this.recyclerView.setAdapter(this.adapter);
                });
                return;
            }
            // Reached when the query did not return OK or returned no list.
            runOnUiThread(() -> {
                Toast.makeText(this, "Failed to fetch donation options", Toast.LENGTH_SHORT).show();
            });
        });
    }

    /**
     * Only state 1 (purchased) is acted on, so pending purchases are skipped. The thank-you toast
     * shows before consumption. The thank-you screen opens, and this activity finishes, only if
     * consumption succeeds.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == 1) {
            Toast.makeText(this, "Thank you for your donation!", Toast.LENGTH_SHORT).show();
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            this.billingClient.consumeAsync(consumeParams, (billingResult, s) -> {
                if (billingResult.getResponseCode() == 0) {
                    startActivity(new Intent(this, ThankYouActivity.class));
                    finish();
                }
            });
        }
    }
}
