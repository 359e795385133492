/*
 * Wraps an AdMob banner in a frame that sizes an inline adaptive banner from its own laid-out
 * width and an optional height cap. Attaching to a window queues the first load. ensureLoaded then
 * waits for a non-zero width, builds a fresh AdView, replaces any previous child and starts the
 * request. A layout listener forces a rebuild when the width changes a lot. The internal listener
 * resizes the frame when an ad arrives and forwards each callback to the caller's listener.
 * Detaching tears the ad view down, so the next attach starts over.
 */
package hu.welvirel.onlineradioapplication.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

import hu.welvirel.onlineradioapplication.R;

public class AdmobView extends FrameLayout {

    private AdView adView;
    private AdListener adListener;
    private AdSize adSize;
    private Integer maxHeightDp = null;

    // Reload the ad when the width changes noticeably, so the adaptive size fits again.
    private final View.OnLayoutChangeListener onLayoutChangeListener = (v, left, top, right, bottom, oldL, oldT, oldR, oldB) -> {
        // With density 2.0 the threshold is 100px, so going from 720px to 1080px (a 360px change)
        // reloads, while 720px to 780px does not; a first layout from zero width also counts as a
        // change.
        int newW = right - left;
        int oldW = oldR - oldL;
        if (Math.abs(newW - oldW) > dpToPx(50)) ensureLoaded(true);
    };

    private final AdListener internalListener = new AdListener() {
        @Override public void onAdLoaded() {
            // Posted so the layout changes run on the UI thread after this callback returns, which
            // means the caller's onAdLoaded below runs before them.
            post(() -> {
                ViewGroup.LayoutParams lp = getLayoutParams();
                // A fixed height from the layout file would clip or pad the banner, so the frame
                // is switched to wrap its content.
                if (lp != null && lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    setLayoutParams(lp);
                }
                if (adView != null) adView.requestLayout();
                requestLayout();
                ViewParent p = getParent();
                if (p instanceof View) ((View) p).requestLayout();
                if (adView != null) adView.invalidate();
                invalidate();
                if (p instanceof View) ((View) p).invalidate();
            });
            if (adListener != null) adListener.onAdLoaded();
        }
        @Override public void onAdFailedToLoad(@NonNull LoadAdError error) {
            if (adListener != null) adListener.onAdFailedToLoad(error);
        }
        @Override public void onAdOpened() {
            if (adListener != null) adListener.onAdOpened();
        }
        @Override public void onAdClicked() {
            if (adListener != null) adListener.onAdClicked();
        }
        @Override public void onAdImpression() {
            if (adListener != null) adListener.onAdImpression();
        }
        @Override public void onAdClosed() {
            if (adListener != null) adListener.onAdClosed();
        }
    };

    public AdmobView(Context context) {
        super(context);
        // A minimum height of 0 keeps a frame with no loaded ad from being held open.
        setMinimumHeight(0);
    }
    public AdmobView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(0);
    }
    public AdmobView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setMinimumHeight(0);
    }

    public void loadAd() { ensureLoaded(false); }
    public void reloadAd() { ensureLoaded(true); }
    public void setMaxHeightDp(@Nullable Integer dp) { this.maxHeightDp = dp; }
    public void setAdListener(AdListener listener) {
        this.adListener = listener;
        if (adView != null) adView.setAdListener(internalListener);
    }
    public AdView getInnerAdView() { return adView; }
    public ResponseInfo getResponseInfo() { return adView != null ? adView.getResponseInfo() : null; }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted so the load runs after the pending layout pass, when getWidth is more likely
        // non-zero; an existing ad view is kept as is.
        if (adView == null) post(() -> ensureLoaded(false));
        addOnLayoutChangeListener(onLayoutChangeListener);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeOnLayoutChangeListener(onLayoutChangeListener);
        destroyAdView();
        // adSize is cleared together with the ad view, so a later attach recomputes it from the
        // width at that time.
        adSize = null;
    }

    private void ensureLoaded(boolean force) {
        if (!force && adView != null) return;
        int wPx = getWidth();
        if (wPx == 0) {
            // Not laid out yet; wait until the view has a width.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override public void onGlobalLayout() {
                    if (getWidth() > 0) {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ensureLoaded(force);
                    }
                }
            });
            return;
        }
        // Truncates: 1080px at density 2.75 gives 392.7, so 392dp.
        int adWidthDp = pxToDp(wPx);
        if (maxHeightDp != null && maxHeightDp > 0) {
            adSize = AdSize.getInlineAdaptiveBannerAdSize(adWidthDp, maxHeightDp);
        } else {
            adSize = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(getContext(), adWidthDp);
        }
        // The size is computed before the old view is destroyed, and the new view replaces all
        // children, so the frame holds just the new banner.
        destroyAdView();
        adView = new AdView(getContext());
        adView.setAdUnitId(getContext().getString(R.string.adID));
        adView.setAdSize(adSize);
        adView.setAdListener(internalListener);
        removeAllViews();
        addView(adView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.loadAd(new AdRequest.Builder().build());
    }

    private void destroyAdView() {
        if (adView != null) {
            try {
                // Listeners are detached first so the torn-down view cannot call back into this
                // frame; any Throwable from teardown is ignored, and the field is still cleared.
                adView.setAdListener(null);
                adView.setOnPaidEventListener(null);
                adView.destroy();
            } catch (Throwable ignored) {}
            adView = null;
        }
    }

    @Override protected void onMeasure(int wSpec, int hSpec) {
        super.onMeasure(wSpec, hSpec);
        // The frame takes the banner's measured height once it is positive; until then the height
        // from super.onMeasure stands.
        if (adView != null && adView.getMeasuredHeight() > 0) {
            setMeasuredDimension(getMeasuredWidth(), adView.getMeasuredHeight());
        }
    }

    private int pxToDp(int px) { return (int) (px / getResources().getDisplayMetrics().density); }
    /**
     * Both conversions truncate toward zero, e.g. 50dp at density 1.5 gives 75px.
     */
    private int dpToPx(int dp) { return (int) (dp * getResources().getDisplayMetrics().density); }
}
