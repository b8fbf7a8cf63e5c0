// Stand-in for the Google Mobile Ads SDK, which no registry here serves; only what the app calls.
// Only its class is used, as the key of the network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
