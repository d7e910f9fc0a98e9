// Stand-in for Google Play Billing, which talks only to the Play Store app that no machine here
// has (see the README): only what ContributionActivity calls.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A small store of its own: the products of catalog.tsv beside this file and the purchases it
 * holds as owned. The connection answers OK; every answer arrives on the main thread, as the
 * real client's do. The purchase flow answers unpaid (1, user cancelled) unless a test sets
 * purchaseFlowAnswer.
 */
public class BillingClient {
    /**
     * What launchBillingFlow answers: 1 (user cancelled). Only tests set it: 0 pays with a
     * PURCHASED purchase, 7 (already owned) leaves the product owned, any other code fails.
     */
    public static int purchaseFlowAnswer = 1;
    /** Owned purchases by token, for every client as in one store account. */
    static final Map<String, Purchase> owned = new LinkedHashMap<>();

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(0)));
    }

    /** Answers the requested ids that the catalog holds. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : catalog()) {
            if (params.skus.contains(details.getSku())) {
                found.add(details);
            }
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(0), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        int code = purchaseFlowAnswer;
        String sku = params.skuDetails.getSku();
        List<Purchase> purchases = null;
        if (code == 0) {
            purchases = new ArrayList<>();
            purchases.add(own(sku));
        } else if (code == 7 && owned.values().stream().noneMatch(p -> p.sku.equals(sku))) {
            own(sku);
        }
        List<Purchase> answer = purchases;
        mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(code), answer));
        return new BillingResult(0);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>(owned.values());
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(0), purchases));
    }

    /** Consuming a token that the store doesn't hold answers 8 (item not owned). */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        int code = owned.remove(params.purchaseToken) != null ? 0 : 8;
        mainHandler.post(() -> responseListener.onConsumeResponse(new BillingResult(code), params.purchaseToken));
    }

    private static Purchase own(String sku) {
        Purchase purchase = new Purchase(sku, UUID.randomUUID().toString());
        owned.put(purchase.getPurchaseToken(), purchase);
        return purchase;
    }

    /** Each line of catalog.tsv: id, title and price text, separated by tabs. */
    private static List<SkuDetails> catalog() {
        List<SkuDetails> products = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                BillingClient.class.getResourceAsStream("catalog.tsv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split("\t");
                long micros = new BigDecimal(fields[2].replaceAll("[^0-9.]", "")).movePointRight(6).longValue();
                products.add(new SkuDetails(fields[0], fields[1], fields[2], micros));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return products;
    }
}
