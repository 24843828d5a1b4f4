/*
 * Wraps the store's billing client to give the app three things: the price of the monthly premium
 * subscription, a way to buy it, and whether it is owned. The constructor starts the connection,
 * and `onBillingSetupFinished` answers it. Only when setup succeeds are the product details and
 * existing subscription purchases queried. Those answers fill `skuDetails` and `owned`, which
 * `getPriceString`, `buyUpgrade` and `isOwned` read. New purchases arrive at `onPurchasesUpdated`,
 * the same handler the purchase query uses. The purchase flow and the store page both need `host`
 * to be set by the activity first.
 */
package com.zennovex.zennovex;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's view of the store's billing, over the store's billing client: the price of the
 * premium subscription, its purchase flow, and whether it is owned. Where no store answers, the
 * client says so, and nothing is owned or bought.
 */
public class BillingViewModel extends AndroidViewModel implements BillingClientStateListener,
        PurchasesUpdatedListener, PurchasesResponseListener, SkuDetailsResponseListener {

    /**
     * Product id used in the details query, in the ownership check that `MainAct2.isAppPurchase`
     * makes, in `buyUpgrade` and in the store subscriptions link.
     */
    static final String PREMIUM_MONTHLY = "premium_monthly";

    /** The activity that the purchase flow and the store's pages open from; MainAct2 sets and clears it. */
    Activity host;

    /**
     * Built once per view model, so it outlives activity recreation, and its connection is ended
     * only in `onCleared`.
     */
    private final BillingClient billingClient;
    /**
     * Null means no setup answer yet, or a lost connection; a non-null non-OK result means setup
     * failed. `getPriceString` and `buyUpgrade` word their messages by this difference.
     */
    private BillingResult setupResult;
    /**
     * Details keyed by product id, filled only by `onSkuDetailsResponse`; an empty map means the
     * price and purchase flow are not available yet.
     */
    private final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
    /**
     * Product ids of purchases in the PURCHASED state; `onQueryPurchasesResponse` rebuilds it,
     * while `onPurchasesUpdated` only adds to it.
     */
    private final Set<String> owned = new HashSet<String>();

    public BillingViewModel(@NonNull Application application) {
        super(application);
        // Registering this object as listener routes every purchase the flow completes to
        // `onPurchasesUpdated`; pending purchases must be enabled before `build()`.
        billingClient = BillingClient.newBuilder(application)
                .setListener(this).enablePendingPurchases().build();
        // Asynchronous: the answer comes later through `onBillingSetupFinished` or
        // `onBillingServiceDisconnected`.
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // Stored before the response check, so a failed setup's debug message reaches
        // `getPriceString` and `buyUpgrade`.
        setupResult = billingResult;
        if (billingResult.getResponseCode() != BillingResponseCode.OK) return;
        // Both queries run only after a successful setup; each answers through this object's
        // listener methods.
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setType(SkuType.SUBS)
                .setSkusList(Collections.singletonList(PREMIUM_MONTHLY)).build(), this);
        billingClient.queryPurchasesAsync(SkuType.SUBS, this);
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Back to the "no answer" state, so messages say the store has not answered rather than
        // quoting an old result.
        setupResult = null;
    }

    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> list) {
        // The response code is not checked; a null list leaves the map unchanged, and a repeated
        // id overwrites its earlier entry.
        if (list == null) return;
        for (SkuDetails details : list) skuDetails.put(details.getSku(), details);
    }

    /** What the store owns for this user: replaces what was known. */
    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
        if (billingResult.getResponseCode() != BillingResponseCode.OK) return;
        // Cleared first so that products the store no longer reports stop counting as owned; a
        // failed query keeps the old set.
        owned.clear();
        // Reuses the update handler, so queried purchases get the same PURCHASED filter and
        // acknowledgement as new ones.
        onPurchasesUpdated(billingResult, list);
    }

    /** A purchase made now: its products are owned once it is purchased, and it is acknowledged. */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() != BillingResponseCode.OK || list == null) return;
        for (Purchase purchase : list) {
            // Pending or other states add nothing, so a pending subscription is not owned until an
            // update reports it purchased.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
            owned.addAll(purchase.getSkus());
            if (!purchase.isAcknowledged()) {
                // Only unacknowledged purchases are sent, so re-querying an already acknowledged
                // subscription makes no extra call.
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build(),
                        new AcknowledgePurchaseResponseListener() {
                            public void onAcknowledgePurchaseResponse(@NonNull BillingResult result) { }
                        });
            }
        }
    }

    public boolean isOwned(String sku) {
        return owned.contains(sku);
    }

    public String getPriceString(String sku) {
        SkuDetails details = skuDetails.get(sku);
        // Chosen in order: a known price always wins; before setup answers, or after a disconnect,
        // setupResult is null and the loading text shows; only a failed setup gives the
        // unavailable message.
        if (details != null) return details.getPrice();
        if (setupResult != null && setupResult.getResponseCode() != BillingResponseCode.OK) {
            return "Subscriptions are unavailable: " + setupResult.getDebugMessage();
        }
        return "Loading the price...";
    }

    public void buyUpgrade() {
        SkuDetails details = skuDetails.get(PREMIUM_MONTHLY);
        // Default reason for the toast when the flow cannot start: before any setup answer it
        // names the missing answer, otherwise it quotes the setup result's message.
        String reason = setupResult == null ? "no answer from the store" : setupResult.getDebugMessage();
        // The flow starts only with both the product details and a host activity; otherwise it
        // falls straight through to the toast.
        if (details != null && host != null) {
            BillingResult result = billingClient.launchBillingFlow(host,
                    BillingFlowParams.newBuilder().setSkuDetails(details).build());
            // OK means the store's purchase screen opened; its outcome arrives later at
            // `onPurchasesUpdated`, so no toast is shown.
            if (result.getResponseCode() == BillingResponseCode.OK) return;
            reason = result.getDebugMessage();
        }
        Toast.makeText(getApplication(), "Purchases are unavailable: " + reason, Toast.LENGTH_LONG).show();
    }

    public void openPremiumPlayStoreSubscriptions() {
        // Opens the store's subscription page for this product and the host's package through a
        // VIEW intent; it reads `host`, so it needs an attached activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://play.google.com/store/account/subscriptions?sku=" + PREMIUM_MONTHLY
                        + "&package=" + host.getPackageName()));
        host.startActivity(intent);
    }

    @Override
    protected void onCleared() {
        // Releases the connection when the view model is discarded for good, not on each activity
        // recreation.
        billingClient.endConnection();
    }
}
