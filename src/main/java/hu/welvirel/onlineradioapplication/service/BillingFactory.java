package hu.welvirel.onlineradioapplication.service;

import android.app.Activity;
import android.content.Context;

import com.github.ybq.android.spinkit.SpinKitView;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.databinding.DialogBoxSubscriptionRadiosBinding;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;

/**
 * Stands in for the store's billing service, which cannot be had here: nothing can be bought or
 * found, so it always answers unpaid, and the payment layer only shows the subscription choice.
 */
public class BillingFactory {

    public interface SubDialogCancelCallback {
        void onDialogCanceled();
    }

    private static BillingFactory instance;

    public static BillingFactory getInstance(Context context) {
        if (instance == null) instance = new BillingFactory();
        return instance;
    }

    /**
     * An active subscription unlocks the restricted area; none can be had here.
     */
    public boolean allowRestrictedArea() {
        return false;
    }

    public static boolean allowRestrictedArea(Context context) {
        return getInstance(context).allowRestrictedArea();
    }

    public boolean isIsGoogleStoreActive() {
        return false;
    }

    /**
     * The stored purchase sent with a sign-in; nothing is bought here.
     */
    public static Object getStoredSubInfo(Context context) {
        return null;
    }

    /**
     * Would ask the store for the subscription state; there is no store to ask.
     */
    public void checkSubscriptionActive(Activity activity) {
    }

    public void openPaymentLayer(Activity activity, String title, SpinKitView spinKit) {
        openPaymentLayer(activity, title, spinKit, null);
    }

    /**
     * The choice of a month or a year in the dialog box. OK would start the store's purchase,
     * which cannot be had, so it only closes; any other close is a cancel.
     */
    public void openPaymentLayer(Activity activity, String title, SpinKitView spinKit, SubDialogCancelCallback cancelCallback) {
        NetworkManager nm = NetworkManager_.getInstance_(activity);
        DialogBoxService.getInstance().showDialog(activity, title, "", nm.getLocalized("app-ok"), 0, button -> {
            if (button != 0 && cancelCallback != null) cancelCallback.onDialogCanceled();
        }, (stub, view) -> {
            DialogBoxSubscriptionRadiosBinding choice = DialogBoxSubscriptionRadiosBinding.bind(view);
            choice.oneMonthSubscription.setText(nm.getLocalized("app-subscription-month"));
            choice.oneYearSubscription.setText(nm.getLocalized("app-subscription-year"));
            choice.privacyText.setText(nm.getLocalized("app-privacy-policy-title"));
            choice.subscriptionRadios.check(R.id.one_month_subscription);
        }, nm.getLocalized("app-cancel"));
    }
}
