/*
 * Shows Google Mobile Ads (a full-screen interstitial, a sticky bottom banner and a banner over
 * the album art) only after the User Messaging Platform consent check allows ad requests. Each
 * public show method wraps its work in runWhenConsentReady, which runs it at once when consent
 * already allows ads, or queues it and starts checkCmpForm a single time. The consent callbacks
 * then either drain the queue through onConsentReady or drop it in onConsentBlocked. One shared
 * instance holds the queue, the current bottom AdView and the album ad container, so the show
 * methods and destroyBottomAd all act on the same state. Ad lifecycle events are sent as analytics
 * events whenever the Firebase manager has been set.
 */
package hu.welvirel.onlineradioapplication.service;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.MainActivity;
import hu.welvirel.onlineradioapplication.activity.MainActivity_;
import hu.welvirel.onlineradioapplication.customViews.AdmobView;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager_;

import java.util.ArrayDeque;
import java.util.Random;

public class AdmobHelper implements AdHelper {
    /**
     * Gates the diagnostic messages written to MyLog; volatile so a change made on one thread is
     * seen by the others.
     */
    public static volatile boolean ADS_LOG_ENABLED;
    /**
     * Created lazily by getInstance; every caller shares the pending queue, the consent flags and
     * the view references held below.
     */
    private static AdmobHelper instance = null;
    /**
     * Stays null until initFullscreenAds, showMainRadioAds or checkCmpForm assigns it, which is
     * why most listeners check for null before logging.
     */
    private FirebaseManager firebaseManager;

    /**
     * Counts calls to showSafeStickyBtmAds and picks the collapsible variant on every third call.
     */
    private int BottomAdsCounter = 0;
    /**
     * The single live bottom banner; any earlier one is detached and destroyed before a new one
     * replaces it.
     */
    private AdView bottomAdView;

    /**
     * Null until checkCmpForm runs; runWhenConsentReady treats null as "not yet allowed".
     */
    private ConsentInformation consentInformation = null;

    /**
     * Album-area ad container, captured in showMainRadioAds and read later by
     * composeAdAfterMeasure, once consent allows it.
     */
    private AdmobView adLayout;
    private LinearLayout albumArtView;

    /**
     * Once true it is never set back to false, so later show calls skip the queue entirely.
     */
    private boolean adsConsentReady = false;
    /**
     * FIFO queue of ad tasks waiting for consent; each entry already wraps its task in
     * runOnUiThread.
     */
    private final java.util.ArrayDeque<Runnable> pendingAdTasks = new java.util.ArrayDeque<>();
    /**
     * Keeps a second consent request from starting while one is still outstanding.
     */
    private boolean consentFlowInProgress = false;

    private AdmobHelper() {
    }

    public static AdmobHelper getInstance() {
        if (null == instance) {
            instance = new AdmobHelper();
        }
        return instance;
    }

    /**
     * Example: two show calls before any consent → both tasks are queued, only the first starts
     * checkCmpForm, and when consent arrives both run in call order on the UI thread. If an
     * earlier consent check already allows ads, the flag is set here and the task runs at once.
     */
    private void runWhenConsentReady(Activity activity, Runnable task) {
        if (consentInformation != null && consentInformation.canRequestAds()) {
            adsConsentReady = true;
        }

        if (adsConsentReady) {
            activity.runOnUiThread(task);
            return;
        }
        pendingAdTasks.add(() -> activity.runOnUiThread(task));
        if (!consentFlowInProgress) {
            consentFlowInProgress = true;
            checkCmpForm(activity);
        }
    }

    /**
     * Marks consent as ready, clears the in-progress flag so later calls run directly, and runs
     * the queued tasks in order. An exception in one task is swallowed so the remaining tasks
     * still run.
     */
    private void onConsentReady(Activity activity) {
        adsConsentReady = true;
        consentFlowInProgress = false;
        while (!pendingAdTasks.isEmpty()) {
            try {
                pendingAdTasks.poll().run();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Starts the Mobile Ads SDK and keeps the Firebase manager; the completion listener only logs
     * the adapter status.
     */
    protected void initFullscreenAds(Activity activity) {
        firebaseManager = FirebaseManager_.getInstance_(activity);
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                Log.d("init status",initializationStatus.toString());
            }
        });
    }

    @Override
    public void showFullScreenAds(Activity activity) {
        // When the billing helper's allowRestrictedArea returns true, no interstitial is requested
        // or queued.
        if (BillingFactory.getInstance(activity).allowRestrictedArea()) return;
        runWhenConsentReady(activity, () -> {
            // The task may run long after the call, once consent is given, so a closed activity is
            // checked for at that point.
            if (activity.isFinishing() || activity.isDestroyed()) return;
            showSafeFullScreenAds(activity);
        });
    }

    public void showSafeFullScreenAds(Activity ac){
        // Requests a fresh interstitial on every call and shows it as soon as it loads; no loaded
        // ad is kept for later.
        InterstitialAd.load(ac, ac.getString(R.string.iadID), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            // Ez a metódus hívódik, ha a hirdetés betöltődött, ekkor megjeleniteni
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                if(firebaseManager !=null)firebaseManager.logEvent("madsfullscreen_loaded");
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        if(firebaseManager !=null)firebaseManager.logEvent("madsfullscreen_clicked");
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        if(firebaseManager !=null)firebaseManager.logEvent("madsfullscreen_opened");
                    }
                });
                // Loading is asynchronous, so the activity may be closing by now; showing on it is
                // skipped, though the loaded event has already been logged.
                if (ac.isFinishing() || ac.isDestroyed()) {
                    return;
                }
                interstitialAd.setImmersiveMode(true);
                interstitialAd.show(ac);//hirdetés megjelenítése
            }

            // Ez a metódus hívódik, ha a hirdetés betöltése nem sikerült.
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError e) {
                super.onAdFailedToLoad(e);
                firebaseManager.logEvent("madsfullscreen_fail");
            }
        });
    }

    /**
     * Converts the usable window width from pixels to dp for an anchored adaptive banner. Example:
     * 1080 px at density 2.75 gives 392.7, truncated to 392 dp. From Android R on, the current
     * window bounds replace the display width.
     */
    private AdSize getAdSize(Activity activity) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int widthToUse = displayMetrics.widthPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            widthToUse = activity.getWindowManager().getCurrentWindowMetrics().getBounds().width();
        }
// Determine the screen width (less decorations) to use for the ad width.
        int adWidth = (int) (widthToUse / displayMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    @Override
    public void showStickyBtmAds(final Activity activity) {
        runWhenConsentReady(activity, () -> {
            if (activity.isFinishing() || activity.isDestroyed()) return;
            showSafeStickyBtmAds(activity);
        });
    }

    public void showSafeStickyBtmAds(final Activity activity){
        // Incremented before the container check, so a call with no container still advances the
        // every-third count.
        BottomAdsCounter++;
        RelativeLayout adLayout = activity.findViewById(R.id.bottomStickyAds);
        if (adLayout == null) {
            if (ADS_LOG_ENABLED) MyLog.addMessage("BTM: container not found");
            return;
        }
        adLayout.setVisibility(View.VISIBLE);

        // The previous banner is detached, its listeners cleared, paused and destroyed before a
        // new one is made, so only one banner stays alive.
        if (this.bottomAdView != null) {
            ViewParent parent = this.bottomAdView.getParent();
            if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(this.bottomAdView);
            try {
                this.bottomAdView.setAdListener(null);
                this.bottomAdView.setOnPaidEventListener(null);
                this.bottomAdView.pause();
            } catch (Throwable ignored) {}
            this.bottomAdView.destroy();
            this.bottomAdView = null;
        }

        this.bottomAdView = new AdView(activity);
        Bundle extras = null;
        // every third banner is requested as a collapsible one
        if(BottomAdsCounter%3==0){
            extras = new Bundle();
            extras.putString("collapsible", "bottom");
            this.bottomAdView.setAdSize(getAdSize(activity));
        } else {
            this.bottomAdView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            this.bottomAdView.setAdSize(getAdaptiveBannerAdSize(activity));
        }
        String adsBottomStickID = activity.getString(R.string.stickyBtmAdID);//Prod
        this.bottomAdView.setAdUnitId(adsBottomStickID);
        this.bottomAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                if(firebaseManager !=null)firebaseManager.logEvent("madsbottom_opened");
            }
            @Override
            public void onAdClicked() {
                if(firebaseManager !=null)firebaseManager.logEvent("madsbottom_clicked");
            }
            @Override
            public void onAdLoaded() {
                if(firebaseManager !=null)firebaseManager.logEvent("madsbottom_loaded");
            }
            @Override
            public void onAdFailedToLoad(LoadAdError e) {
                if(firebaseManager !=null)firebaseManager.logEvent("madsbottom_fail");
            }
        });
        // Clears whatever the container still holds before the new banner is added.
        adLayout.removeAllViews();
        adLayout.addView(this.bottomAdView);
        AdRequest.Builder builder = new AdRequest.Builder();
        // The collapsible request is passed as AdMob adapter network extras, with key
        // "collapsible" set to "bottom".
        if (extras != null) builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        this.bottomAdView.loadAd(builder.build());
    }

    /**
     * Repeats the teardown done in showSafeStickyBtmAds and leaves the field null; with no banner
     * it returns at once.
     */
    public void destroyBottomAd(){
        if (this.bottomAdView == null) {
            return;
        }

        // 1) Ha valahol van szülő konté, vegyük ki belőle
        ViewParent parent = this.bottomAdView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this.bottomAdView);
        }

        // 2) (ajánlott) állítsuk le a vissza-hívásokat / erőforrásokat
        try {
            this.bottomAdView.setAdListener(null);
            this.bottomAdView.setOnPaidEventListener(null);
            this.bottomAdView.pause(); // biztonsági
        } catch (Throwable ignored) {}

        // 3) NATÍV destroy (ez fontos!)
        this.bottomAdView.destroy();

        // 4) Null-oljuk el, hogy ne tudjunk hozzáférni későbbi lifecycle hívásoknál
        this.bottomAdView = null;

        MyLog.addMessage("destroyBottomAd END");
    }

    @Override
    public void showMainRadioAds(final Activity activity) {
        // Assigns the Firebase manager lazily because this path can run before initFullscreenAds.
        if (firebaseManager == null) firebaseManager = FirebaseManager_.getInstance_(activity);

        ImageButton bntAds = activity.findViewById(R.id.adButton);
        ImageButton boritoButton = activity.findViewById(R.id.boritoButton);

        // Example: a daily usage of 0 or 1 greys the ad button and whitens the cover button; from
        // 2 on the tints swap.
        int dailyUsage = UserStatisticHelper.getInstance(activity).getDailyUsage();
        if (dailyUsage < 2) {
            bntAds.setColorFilter(ContextCompat.getColor(activity, R.color.unselectedColor));
            boritoButton.setColorFilter(ContextCompat.getColor(activity, R.color.white));
        } else {
            bntAds.setColorFilter(ContextCompat.getColor(activity, R.color.white));
            boritoButton.setColorFilter(ContextCompat.getColor(activity, R.color.unselectedColor));
        }

        // Casts to MainActivity_, so this method needs that activity. The container references are
        // captured now, before consent, and used by the queued task.
        this.adLayout = ((MainActivity_) activity).getNowPlayingFragment().partAlbumSectionBinding.albumAdsViewAD;
        this.albumArtView = activity.findViewById(R.id.album_cover_container);

        runWhenConsentReady(activity, () -> {
            if (activity.isFinishing() || activity.isDestroyed()) return;
            composeAdAfterMeasure(activity);
        });
    }

    /**
     * Copies the fields into finals so the listener keeps acting on the views from this call even
     * if a later showMainRadioAds replaces the fields.
     */
    private void composeAdAfterMeasure(final Activity activity) {
        final AdmobView layout = this.adLayout;
        final LinearLayout albumArt = this.albumArtView;

        if (layout == null) {
            if (ADS_LOG_ENABLED) MyLog.addMessage("ADS composeAdAfterMeasure: adLayout==null; abort");
            return;
        }

        layout.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shows the ad over the album art only when the ad tab is selected and daily usage
                // is above 1; otherwise the cover button action is triggered instead.
                if (((MainActivity) activity).getNowPlayingFragment().getIsAdSelected() && UserStatisticHelper.getInstance(activity).getDailyUsage() > 1) {
                    layout.setVisibility(View.VISIBLE);
                    if (albumArt != null) albumArt.setVisibility(View.GONE);
                } else {
                    ((MainActivity) activity).getNowPlayingFragment().boritoButtonPressed();
                }
                if (firebaseManager != null) firebaseManager.logEvent("madsplayer_loaded");

                layout.post(() -> dumpAdViews("ADS onAdLoaded", layout, layout.getInnerAdView(), ""));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError e) {
                // On failure the album art is restored so the area never stays blank while a retry
                // is pending.
                layout.setVisibility(View.GONE);
                if (albumArt != null) albumArt.setVisibility(View.VISIBLE);

                ResponseInfo responseInfo = e.getResponseInfo();
                // Missing response details become "n/a" so the analytics bundle and the summary
                // always carry a value.
                String responseId = (responseInfo != null && responseInfo.getResponseId() != null) ? responseInfo.getResponseId() : "n/a";
                String mediation = (responseInfo != null && responseInfo.getMediationAdapterClassName() != null) ? responseInfo.getMediationAdapterClassName() : "n/a";

                String errorKey = mapErrorKey(e);
                String netType = getNetworkType(activity);
                boolean fg = isInForeground(activity);

                if (firebaseManager != null) {
                    Bundle b = new Bundle();
                    b.putString("code", String.valueOf(e.getCode()));
                    b.putString("domain", e.getDomain());
                    b.putString("message", e.getMessage());
                    b.putString("response_id", responseId);
                    b.putString("mediation", mediation);
                    b.putString("error_key", errorKey);
                    b.putString("net", netType);
                    b.putString("fg", String.valueOf(fg));

                    firebaseManager.logEvent("madsplayer_fail", b);
                }

                String summary = "key=" + errorKey
                        + " code=" + e.getCode()
                        + " domain=" + e.getDomain()
                        + " responseId=" + responseId
                        + " mediation=" + mediation
                        + " net=" + netType
                        + " fg=" + fg;

                layout.post(() -> dumpAdViews("ADS onAdFailedToLoad", layout, layout.getInnerAdView(), summary));

                // retry later; longer wait on no-fill, plus random jitter
                boolean noFill = isNoFill(e);
                // nextInt(5001) yields 0–5000, so a no-fill retries after 30000–35000 ms and any
                // other error after 10000–15000 ms.
                long base = noFill ? 30_000L : 10_000L;
                long jitter = new Random().nextInt(5001);
                long delay = base + jitter;

                if (ADS_LOG_ENABLED) MyLog.addMessage("ADS retry in " + delay + " ms (isNoFill=" + noFill + ")");

                // The retry is posted on the container's own handler, and only while the activity
                // is still open.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    layout.postDelayed(layout::reloadAd, delay);
                }
            }

            @Override
            public void onAdOpened() {
                if (firebaseManager != null) firebaseManager.logEvent("madsplayer_opened");
            }

            @Override
            public void onAdClicked() {
                if (firebaseManager != null) firebaseManager.logEvent("madsplayer_clicked");
            }

            @Override
            public void onAdImpression() {
                // Fires when the banner is actually shown, not just loaded.
                if (ADS_LOG_ENABLED) MyLog.addMessage("ADS onAdImpression (banner actually shown)");
                if (firebaseManager != null) firebaseManager.logEvent("madsplayer_impression");
            }
        });

        layout.loadAd();
    }

    /**
     * Builds a multi-line snapshot of the wrapper, its parent and the inner AdView (visibility,
     * alpha, size, attachment). It returns at once when logging is off, and any exception is
     * caught and logged under the tag, so a call from an ad callback cannot throw.
     */
    private static void dumpAdViews(String tag, android.view.View wrapper, @Nullable AdView inner, String extra) {
        try {
            if (!ADS_LOG_ENABLED) return;
            boolean attached = wrapper.isAttachedToWindow();
            android.view.ViewParent p = wrapper.getParent();
            android.view.View parent = (p instanceof View) ? (View) p : null;

            StringBuilder sb = new StringBuilder();
            sb.append(tag).append(" VIEW-DUMP ").append(extra).append("\n");
            sb.append("  WRAPPER class=").append(wrapper.getClass().getSimpleName())
                    .append(" vis=").append(wrapper.getVisibility())
                    .append(" alpha=").append(wrapper.getAlpha())
                    .append(" w=").append(wrapper.getWidth())
                    .append(" h=").append(wrapper.getHeight())
                    .append(" attached=").append(attached);
            if (parent != null) {
                sb.append("\n  PARENT class=").append(parent.getClass().getSimpleName())
                        .append(" w=").append(parent.getWidth())
                        .append(" h=").append(parent.getHeight())
                        .append(" vis=").append(parent.getVisibility());
            } else {
                sb.append("\n  PARENT=null");
            }

            if (inner != null) {
                boolean innerAttached = inner.isAttachedToWindow();
                android.view.ViewParent ip = inner.getParent();
                android.view.View innerParent = (ip instanceof View) ? (View) ip : null;

                sb.append("\n  INNER AdView vis=").append(inner.getVisibility())
                        .append(" alpha=").append(inner.getAlpha())
                        .append(" w=").append(inner.getWidth())
                        .append(" h=").append(inner.getHeight())
                        .append(" adSize=").append(inner.getAdSize())
                        .append(" unitId=").append(safe(inner.getAdUnitId()))
                        .append(" attached=").append(innerAttached);
                if (innerParent != null) {
                    sb.append("\n  INNER-PARENT class=").append(innerParent.getClass().getSimpleName())
                            .append(" w=").append(innerParent.getWidth())
                            .append(" h=").append(innerParent.getHeight())
                            .append(" vis=").append(innerParent.getVisibility());
                }
            } else {
                sb.append("\n  INNER AdView = null");
            }

            MyLog.addMessage(sb.toString());
        } catch (Throwable t) {
            MyLog.addMessage(tag + " VIEW-DUMP error: " + t);
        }
    }

    /**
     * Replaces a null with "n/a" for the log text.
     */
    private static String safe(String s) {
        return (s == null) ? "n/a" : s;
    }

    /**
     * Only the SDK's own domain counts; code 3 reported under any other domain gets the shorter
     * retry delay.
     */
    private static boolean isNoFill(LoadAdError e) {
        // GMS AdMob hivatalos no-fill code:
        return "com.google.android.gms.ads".equals(e.getDomain()) && e.getCode() == 3; // 3 = NO_FILL
    }

    /**
     * Example: domain "com.google.android.gms.ads" with code 2 gives "NETWORK_ERROR", while code 3
     * under another domain "x" gives "x:3".
     */
    private static String mapErrorKey(LoadAdError e) {
        String domain = e.getDomain();
        int code = e.getCode();

        // GMS AdMob domain közös kódok
        if ("com.google.android.gms.ads".equals(domain)) {
            switch (code) {
                case 0: return "INTERNAL_ERROR";
                case 1: return "INVALID_REQUEST";
                case 2: return "NETWORK_ERROR";
                case 3: return "NO_FILL";
                default: return domain + ":" + code;
            }
        }

        return domain + ":" + code;
    }

    /**
     * Wi-Fi is checked first, so a network offering both Wi-Fi and cellular reports "WIFI". A
     * missing service gives "UNKNOWN", no active network or capabilities gives "NONE", and any
     * exception gives "UNKNOWN".
     */
    private static String getNetworkType(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return "UNKNOWN";
            Network n = cm.getActiveNetwork();
            if (n == null) return "NONE";
            NetworkCapabilities c = cm.getNetworkCapabilities(n);
            if (c == null) return "NONE";
            if (c.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return "WIFI";
            if (c.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return "CELL";
            return "OTHER";
        } catch (Throwable t) {
            return "UNKNOWN";
        }
    }

    /**
     * Foreground here means not finishing, not destroyed and holding window focus; if the check
     * throws, it reports true.
     */
    private static boolean isInForeground(Activity a) {
        try {
            return !a.isFinishing() && !a.isDestroyed() && a.hasWindowFocus();
        } catch (Throwable t) {
            return true;
        }
    }

    /**
     * Uses the same width-to-dp calculation as getAdSize, but is public.
     */
    public AdSize getAdaptiveBannerAdSize(Activity activity) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int widthToUse = displayMetrics.widthPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            widthToUse = activity.getWindowManager().getCurrentWindowMetrics().getBounds().width();
        }
        int adWidth = (int) (widthToUse / displayMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Loads and shows the consent form; dismissal only logs. It relies on consentInformation
     * having been set by checkCmpForm and does not call onConsentReady, so queued tasks are not
     * released along this path.
     */
    protected void loadCMPForm(Activity activity) {
        UserMessagingPlatform.loadConsentForm(activity, new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
            @Override
            public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                MyLog.addMessage("INFO4: onConsentFormLoadSuccess");
                consentForm.show(activity, new ConsentForm.OnConsentFormDismissedListener() {
                    @Override
                    public void onConsentFormDismissed(FormError formError) {
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                            MyLog.addMessage("OnConsentFormDismissedListener OBTAINED "+consentInformation.getConsentStatus());
                        }
                    }
                });
            }
        }, new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
            @Override
            public void onConsentFormLoadFailure(FormError formError) {
                MyLog.addMessage("INFO5: onConsentFormLoadFailure");
            }
        });
    }

    @Override
    public Boolean fullScreenAdReady() {
        // Always reports ready, because showSafeFullScreenAds loads an interstitial on demand.
        return true;
    }

    @Override
    public String getAdhelperType() {
        return "Admob";
    }

    /**
     * The ad places beyond the album banner (the sticky bottom banner, the no-ads button) are for
     * the user's second and later starts of the day, the usage from which the banner covers the album.
     */
    public boolean allowExtraAds(Activity activity) {
        // Example: a usage of 1 returns false and 2 returns true, the same threshold that decides
        // whether the album banner is shown.
        return UserStatisticHelper.getInstance(activity).getDailyUsage() > 1;
    }

    /**
     * Requests a consent info update, then lets the platform show the form only if required. Both
     * the form callback and the update-failure callback decide by canRequestAds, so consent stored
     * from an earlier session can still release queued ads after a failed update.
     */
    @Override
    public void checkCmpForm(final Activity activity) {
        firebaseManager = FirebaseManager_.getInstance_(activity);
        // Requests are marked as not for users under the age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        activity,
                        formError -> {
                            if (ADS_LOG_ENABLED && formError != null) {
                                MyLog.addMessage("UMP form error: " + formError.getMessage());
                            }
                            if (consentInformation.canRequestAds()) {
                                onConsentReady(activity);
                            } else {
                                if (ADS_LOG_ENABLED) MyLog.addMessage("UMP: cannot request ads (still false)");
                                onConsentBlocked();
                            }
                        }
                ),
                formError -> {
                    if (ADS_LOG_ENABLED) {
                        MyLog.addMessage("UMP update error: " + (formError != null ? formError.getMessage() : "unknown"));
                    }
                    if (consentInformation.canRequestAds()) {
                        onConsentReady(activity);
                    } else {
                        onConsentBlocked();
                    }
                }
        );
    }

    /**
     * Drops every queued task and clears the in-progress flag, so the next show call starts the
     * consent flow again; adsConsentReady is left unchanged.
     */
    private void onConsentBlocked() {
        consentFlowInProgress = false;
        // nem indítunk hirdetést -> a következő showXAds újra triggerheli a UMP flow-t
        pendingAdTasks.clear();
    }
}
