/*
 * Keeps one process-wide store billing client and a cached active subscription purchase, which
 * decides access to the restricted area. The first getInstance call creates the singleton and
 * starts the client; a finished setup and every purchase update call checkSubscriptionActive,
 * which re-reads the subscription purchases and replaces the cached purchase. openPaymentLayer
 * shows a month-or-year choice through DialogBoxService, and OK leads to buy. buy looks up the
 * product and launches the store's purchase flow. The store's answer to that flow comes back
 * through the purchase listener, and the state is then re-read instead of using the purchases
 * passed in.
 */
package hu.welvirel.onlineradioapplication.service;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.ProductType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.github.ybq.android.spinkit.SpinKitView;

import java.util.Collections;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.databinding.DialogBoxSubscriptionRadiosBinding;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;

/**
 * The subscription, as the store's billing client reports it. Paid only while the store has
 * reported an active subscription purchase; when the store cannot be reached, unpaid.
 */
public class BillingFactory {

    /**
     * Called when the payment dialog is closed by any button other than OK.
     */
    public interface SubDialogCancelCallback {
        void onDialogCanceled();
    }

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static BillingFactory instance;
    /**
     * Null until the first connect, which is how connect tells its first call from later ones.
     */
    private BillingClient client;
    /**
     * The latest PURCHASED subscription from the store, or null when there is none. It is written
     * on the billing client's callback and read from UI code, hence volatile.
     */
    private volatile Purchase subscription;

    public static BillingFactory getInstance(Context context) {
        if (instance == null) instance = new BillingFactory();
        // The application context is passed so the long-lived client does not keep an activity
        // alive. After the first call connect returns at once.
        instance.connect(context.getApplicationContext());
        return instance;
    }

    /**
     * Starts the store's client once; a purchase or a finished setup asks for the subscription state.
     */
    private void connect(Context context) {
        if (client != null) return;
        // The purchases-updated listener ignores its result and purchase list and re-queries
        // everything, so a cancelled or failed purchase flow also refreshes the cached state.
        client = BillingClient.newBuilder(context)
                .setListener((result, purchases) -> checkSubscriptionActive(null))
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        // Setup is asynchronous, and until it finishes no query succeeds. Until then subscription
        // stays null and allowRestrictedArea returns false.
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                MyLog.addMessage("Billing setup: " + result.getResponseCode() + " " + result.getDebugMessage());
                // A failed setup leaves the state unpaid.
                if (result.getResponseCode() == BillingResponseCode.OK) checkSubscriptionActive(null);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logged; the cached subscription keeps its last value.
                MyLog.addMessage("Billing disconnected");
            }
        });
    }

    /**
     * An active subscription unlocks the restricted area.
     */
    public boolean allowRestrictedArea() {
        return subscription != null;
    }

    /**
     * Static shortcut that also starts the client on first use.
     */
    public static boolean allowRestrictedArea(Context context) {
        return getInstance(context).allowRestrictedArea();
    }

    public boolean isIsGoogleStoreActive() {
        // True once setup has finished and the connection still holds.
        return client.isReady();
    }

    /**
     * The active subscription purchase sent with a sign-in, or null.
     */
    public static Object getStoredSubInfo(Context context) {
        // getInstance also starts the client if this is the first use.
        Purchase purchase = getInstance(context).subscription;
        // Hands back the purchase's raw JSON string, typed as Object; null while unpaid.
        return purchase == null ? null : purchase.getOriginalJson();
    }

    /**
     * Asks the store for the subscription state and acknowledges a new purchase; no answer keeps the state.
     */
    public void checkSubscriptionActive(Activity activity) {
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(ProductType.SUBS).build(), (result, purchases) -> {
            if (result.getResponseCode() != BillingResponseCode.OK) return;
            Purchase active = null;
            for (Purchase purchase : purchases) {
                // Pending purchases are skipped, so a payment that has not completed gives no
                // access.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
                // With several purchased subscriptions, the last one in the list is kept.
                active = purchase;
                // The acknowledgement's answer is not awaited; a purchase that is still
                // unacknowledged is sent again on the next check.
                if (!purchase.isAcknowledged())
                    client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), r -> { });
            }
            // Assigned even when nothing qualifies, so an expired or refunded subscription clears
            // access on the next successful query.
            subscription = active;
        });
    }

    public void openPaymentLayer(Activity activity, String title, SpinKitView spinKit) {
        openPaymentLayer(activity, title, spinKit, null);
    }

    /**
     * The choice of a month or a year in the dialog box; OK buys the chosen one from the store,
     * any other close is a cancel.
     */
    public void openPaymentLayer(Activity activity, String title, SpinKitView spinKit, SubDialogCancelCallback cancelCallback) {
        NetworkManager nm = NetworkManager_.getInstance_(activity);
        // A one-element array lets the stub lambda hand the inflated binding to the button lambda.
        // DialogBoxService inflates the stub in the same UI-thread step that builds the box, so
        // choice[0] is set before any button can be pressed.
        DialogBoxSubscriptionRadiosBinding[] choice = new DialogBoxSubscriptionRadiosBinding[1];
        DialogBoxService.getInstance().showDialog(activity, title, "", nm.getLocalized("app-ok"), 0, button -> {
            // Button 0 is OK: a checked year radio buys one_year_subscription, and any other state
            // buys the monthly product. Codes 1 (cancel) and 999 (close icon or outside tap) both
            // report a cancel.
            if (button == 0) buy(activity, choice[0].oneYearSubscription.isChecked() ? "one_year_subscription" : "one_month_subscription", spinKit);
            else if (cancelCallback != null) cancelCallback.onDialogCanceled();
        }, (stub, view) -> {
            choice[0] = DialogBoxSubscriptionRadiosBinding.bind(view);
            choice[0].oneMonthSubscription.setText(nm.getLocalized("app-subscription-month"));
            choice[0].oneYearSubscription.setText(nm.getLocalized("app-subscription-year"));
            choice[0].privacyText.setText(nm.getLocalized("app-privacy-policy-title"));
            // The monthly plan is preselected, so OK without touching the radios buys a month.
            choice[0].subscriptionRadios.check(R.id.one_month_subscription);
        }, nm.getLocalized("app-cancel"));
    }

    /**
     * Asks the store for the product and opens its purchase; without the store's answer nothing is bought.
     */
    private void buy(Activity activity, String productId, SpinKitView spinKit) {
        // Shown until the store answers; the callback hides it whatever the result.
        spinKit.setVisibility(View.VISIBLE);
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId).setProductType(ProductType.SUBS).build();
        // The answer is moved to the UI thread before the spinner is touched and the flow is
        // launched.
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(product)).build(),
                (result, details) -> activity.runOnUiThread(() -> {
                    spinKit.setVisibility(View.GONE);
                    // An error or an empty result ends here with only the spinner hidden.
                    if (result.getResponseCode() != BillingResponseCode.OK || details.isEmpty()) return;
                    ProductDetails found = details.get(0);
                    // A subscription product without offers has no offer token, so no flow can be
                    // started.
                    if (found.getSubscriptionOfferDetails() == null || found.getSubscriptionOfferDetails().isEmpty()) return;
                    // Uses the first offer's token. The outcome arrives at the purchase listener
                    // set in connect, which re-checks the subscription.
                    client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(found)
                                    .setOfferToken(found.getSubscriptionOfferDetails().get(0).getOfferToken()).build())).build());
                }));
    }
}
