// Stand-in for Google Mobile Ads' AdView: the ad service cannot be had here; it takes its ad size's place and
// reports each load to its listener as loaded or no fill, as MobileAds.fill says; a loaded one shows a plain
// placeholder, no ad: a solid box with the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private ResponseInfo responseInfo;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(0xFF37474F);
        setTextSize(32);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        float dp = getResources().getDisplayMetrics().density;
        setMinWidth((int) (adSize.width * dp));
        setMinHeight((int) (adSize.height * dp));
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        ResponseInfo info = new ResponseInfo();
        boolean fill = MobileAds.fill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener == null) return;
            if (fill) {
                responseInfo = info;
                setBackgroundColor(0xFFCFD8DC);
                setText("Ad");
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(LoadAdError.noFill(info));
            }
        });
    }

    public void pause() {
    }

    public void destroy() {
        adListener = null;
    }
}
