/*
 * Wraps a Play BillingClient for one activity, with this class as its purchase listener. The
 * connection starts in init, so the response code stays BILLING_MANAGER_NOT_INITIALIZED until the
 * setup callback arrives. On an OK setup, owned in-app purchases are queried straight away. Both
 * the purchase-flow result and the query result reach the listener's onPurchasesUpdated, with null
 * for any response other than OK.
 */
package com.melmenia.officer.config.billing

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * Talks to Play billing for the activity: sets the connection up, buys a product and reads the
 * owned purchases, handing each result to the BillingUpdatesListener.
 */
class BillingManager(private val mActivity: Activity, private val mBillingUpdatesListener: BillingUpdatesListener) :
    PurchasesUpdatedListener {

    interface BillingUpdatesListener {
        fun onBillingClientSetupFinished()
        fun onConsumeFinished(token: String?, result: Int)
        fun onPurchasesUpdated(purchases: MutableList<Purchase>?)
    }

    private val TAG = "BillingManager"
    private val mBillingClient: BillingClient = BillingClient.newBuilder(mActivity).setListener(this).build()
    /**
     * Holds −1 until setup finishes and again after a disconnect. Any other value is the response
     * code from the last setup.
     */
    private var mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED

    init {
        mBillingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(responseCode: Int) {
                Log.d(TAG, "Setup finished. Response code: $responseCode")
                mBillingClientResponseCode = responseCode
                // The listener is told for every response code, before the purchase query runs.
                mBillingUpdatesListener.onBillingClientSetupFinished()
                if (responseCode == BillingClient.BillingResponse.OK) {
                    queryPurchases()
                }
            }

            override fun onBillingServiceDisconnected() {
                // After a disconnect, getBillingClientResponseCode reports −1 again.
                mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED
            }
        })
    }

    override fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?) {
        Log.d(TAG, "Purchase flow ended. Response code: $responseCode")
        // Any code other than OK, user cancel included, gives null, so the listener cannot tell a
        // failure from a cancel.
        mBillingUpdatesListener.onPurchasesUpdated(if (responseCode == BillingClient.BillingResponse.OK) purchases else null)
    }

    fun initiatePurchaseFlow(skuId: String, billingType: String) {
        val purchaseParams = BillingFlowParams.newBuilder().setSku(skuId).setType(billingType).build()
        mBillingClient.launchBillingFlow(mActivity, purchaseParams)
    }

    fun queryPurchases() {
        // Queries only in-app products, not subscriptions. The call returns its result directly
        // rather than through a callback.
        val purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP)
        mBillingUpdatesListener.onPurchasesUpdated(
            if (purchasesResult.responseCode == BillingClient.BillingResponse.OK) purchasesResult.purchasesList else null
        )
    }

    fun getBillingClientResponseCode() = mBillingClientResponseCode

    fun destroy() {
        // endConnection is called only while the client is ready.
        if (mBillingClient.isReady) {
            mBillingClient.endConnection()
        }
    }

    companion object {
        const val BILLING_MANAGER_NOT_INITIALIZED = -1
    }
}
