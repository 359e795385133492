// Stand-in for Google Mobile Ads' paid-event listener: the stand-in never earns, so it has no event.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
}
