/*
 * Robolectric tests of the upgrade screen in MainAct2, each run against a fresh activity. Some
 * tests first push billing results straight into the activity's billingViewModel, either as
 * product details or as purchases built from JSON. Each test then opens the upgrade view through
 * openUpgrade and checks the text view, the purchase button and the toasts or activities that its
 * clicks start.
 */
package com.zennovex.zennovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /**
     * JUnit 4 makes a new instance of the test class for each test method, so every test gets its
     * own activity, already taken through its startup lifecycle.
     */
    private final MainAct2 activity = Robolectric.setupActivity(MainAct2.class);
    private final BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();

    private void openUpgrade() {
        activity.onUpgradeBtnSelected();
        // Runs whatever onUpgradeBtnSelected posted to the main looper before the caller reads
        // views or clicks buttons.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String shown() {
        return ((TextView) activity.findViewById(R.id.ptextview)).getText().toString();
    }

    private Intent nextStarted() {
        // Robolectric removes the intent it returns, so each call sees the next start, and null
        // when nothing new was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void withoutAStoreNothingIsOwnedOrBought() {
        openUpgrade();
        // Passing the shown text as the assertion message makes a failure report what was actually
        // displayed.
        assertTrue(shown(), shown().startsWith("Subscriptions are unavailable: "));
        assertEquals("file:///android_asset/BuyTop.html",
                shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        activity.findViewById(R.id.button_purchase).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Purchases are unavailable: "));
        assertNull(nextStarted());
        assertFalse(activity.isAppPurchase());
        assertFalse(activity.isPurchase());
    }

    @Test
    public void productDetailsShowTheirPrice() throws Exception {
        // Fed in before the screen opens, so the displayed price must come from this response's
        // price field.
        activity.billingViewModel.onSkuDetailsResponse(ok, Collections.singletonList(new SkuDetails(
                "{\"productId\":\"premium_monthly\",\"type\":\"subs\",\"price\":\"$4.99\","
                        + "\"price_amount_micros\":4990000,\"price_currency_code\":\"USD\"}")));
        openUpgrade();
        assertEquals("$4.99", shown());
    }

    @Test
    public void aPurchaseMakesPremiumOwnedAndManageable() throws Exception {
        // The purchase is delivered before openUpgrade, and both ownership checks are expected to
        // turn true even though the JSON marks it unacknowledged.
        activity.billingViewModel.onPurchasesUpdated(ok, Collections.singletonList(new Purchase(
                "{\"orderId\":\"GPA.1\",\"packageName\":\"com.zennovex.zennovex\",\"productId\":\"premium_monthly\","
                        + "\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token1\",\"acknowledged\":false}",
                "signature")));
        assertTrue(activity.isAppPurchase());
        assertTrue(activity.isPurchase());
        openUpgrade();
        assertEquals("You already have Premium!", shown());
        Button button = activity.findViewById(R.id.button_purchase);
        assertEquals("Manage Subscription", button.getText().toString());
        button.performClick();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The manage intent's URI must carry the owned product id and the app package as query
        // parameters.
        assertEquals("premium_monthly", intent.getData().getQueryParameter("sku"));
        assertEquals("com.zennovex.zennovex", intent.getData().getQueryParameter("package"));
    }

    @Test
    public void termsAndPrivacyOpenTheirPages() {
        openUpgrade();
        activity.findViewById(R.id.terms_key).performClick();
        assertEquals("https://www.algebrix.example/terms/", nextStarted().getDataString());
        // The terms intent was already consumed, so this call sees only the intent from the
        // privacy click.
        activity.findViewById(R.id.privacy_key).performClick();
        assertEquals("https://www.algebrix.example/privacy/", nextStarted().getDataString());
    }
}
