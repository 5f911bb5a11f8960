// Stand-in for Play billing (only versions 4.0.0 and newer are served, and they have no
// Purchase.getSku; no billing service runs here anyway). Told when the billing connection is set up.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
