/*
 * Connects to the billing client when the activity is created and, once setup succeeds, asks which
 * in-app purchases are already owned. That startup query and later purchase updates both pass
 * their list to ownsPro, and the answer lands in the static Global.IsProVersion, which
 * fragment_main reads to cap free users. buyProVersion looks up the details of Global.SKU_PRO and
 * launches the store's purchase flow, whose result comes back through onPurchasesUpdated. A
 * Snackbar tells the user when the client isn't ready or the lookup fails.
 */
package com.bravovex.kitabe;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.material.snackbar.Snackbar;

import java.util.Collections;
import java.util.List;

/**
 * Hosts the navigation graph and asks the store whether the pro version is owned.
 */
public class MainActivity extends AppCompatActivity implements IBillingResultListener, PurchasesUpdatedListener {

    /**
     * Built in onCreate, so buyProVersion and ownsPro depend on onCreate having run first; isReady
     * stays false until the connection setup has finished.
     */
    BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // setListener(this) routes the results of launchBillingFlow to onPurchasesUpdated; the
        // billing library requires enablePendingPurchases before build.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // On any setup code other than OK nothing is queried, and Global.IsProVersion
                // keeps whatever value it already had.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
                    return;
                // Only an OK result updates the flag, so a failed query leaves it unchanged rather
                // than clearing it.
                billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult result, @NonNull List<Purchase> purchases) {
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK)
                            onIsProInfoRecieved(ownsPro(purchases));
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * In this class, both the startup query and purchase updates arrive here, and this is where
     * Global.IsProVersion is written.
     */
    @Override
    public void onIsProInfoRecieved(boolean isPro) {
        Global.IsProVersion = isPro;
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        // purchases can be null, hence the check; a cancelled purchase comes back with a code
        // other than OK and leaves the flag unchanged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
            onIsProInfoRecieved(ownsPro(purchases));
    }

    /**
     * True when a purchased Global.SKU_PRO is among the purchases; an unacknowledged one is
     * acknowledged, or the store refunds it.
     */
    boolean ownsPro(List<Purchase> purchases) {
        // Stops at the first matching purchase, so a list holding several qualifying purchases is
        // acknowledged only up to that one.
        for (Purchase purchase : purchases) {
            // A pending pro purchase is skipped. For example, the list [other SKU purchased, pro
            // pending] gives false.
            if (!purchase.getSkus().contains(Global.SKU_PRO) || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                continue;
            // Acknowledging is asynchronous and its result is ignored; true is returned at once
            // without waiting for it.
            if (!purchase.isAcknowledged())
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                        new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                            }
                        });
            return true;
        }
        // An empty list gives false, which then sets IsProVersion to false.
        return false;
    }

    /**
     * Launches the store's purchase flow of Global.SKU_PRO.
     */
    public void buyProVersion() {
        // isReady is false while setup is still running or after it has failed, so the purchase
        // isn't attempted.
        if (!billingClient.isReady()) {
            showStoreUnavailable();
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(Global.SKU_PRO))
                .setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetails) {
                // A null or empty details list, such as for a SKU the store doesn't know, is
                // treated like an error code.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetails == null || skuDetails.isEmpty()) {
                    // Posted to the UI thread so the Snackbar is built there, whatever thread
                    // delivers this callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showStoreUnavailable();
                        }
                    });
                    return;
                }
                // Only one SKU was requested, so the first entry is the pro product; the outcome
                // arrives later in onPurchasesUpdated.
                billingClient.launchBillingFlow(MainActivity.this,
                        BillingFlowParams.newBuilder().setSkuDetails(skuDetails.get(0)).build());
            }
        });
    }

    /**
     * Anchored to android.R.id.content, so it doesn't depend on any particular view in the layout.
     */
    void showStoreUnavailable() {
        Snackbar.make(findViewById(android.R.id.content), R.string.store_unavailable, Snackbar.LENGTH_LONG).show();
    }
}
