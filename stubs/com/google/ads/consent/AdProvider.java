// Stand-in for the Google consent SDK (com.google.ads.consent), which no registry here serves; only what the app calls.
package com.google.ads.consent;

public class AdProvider {
}
