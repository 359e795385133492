// Stand-in for the AdMob mediation adapter: only names the network a request's extras are for.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
