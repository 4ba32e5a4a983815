// Stand-in for the ads service's start-up status (Google Mobile Ads): carries nothing.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
