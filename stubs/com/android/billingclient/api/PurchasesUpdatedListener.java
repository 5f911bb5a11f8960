// Stand-in for Play billing (only versions 4.0.0 and newer are served, and they have no
// Purchase.getSku; no billing service runs here anyway). Told how a purchase flow ended.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
